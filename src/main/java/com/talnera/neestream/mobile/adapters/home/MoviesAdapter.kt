/*
 * Builds the movie home rows. Each SortedMediaModel becomes a titled section whose horizontal
 * RecyclerView is backed by a new MoviesChildAdapter given the current MovieOnItem listener. A
 * section's More button calls clickHeader with the whole section and is shown only when the
 * section has more than ten items.
 */
package com.talnera.neestream.mobile.adapters.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.SortedMediaModel

class MoviesAdapter(
    private val click: MovieOnItem,
    private val dataList: ArrayList<SortedMediaModel>
) :
    RecyclerView.Adapter<MoviesAdapter.ItemRowHolder>() {

    /**
     * Starts as the constructor listener. Because it is a public var, replacing it affects child
     * adapters made on later binds and every More tap, while child adapters already created keep
     * the old listener.
     */
    var onItem = click
    /**
     * Assigned in onCreateViewHolder and used for each row's LinearLayoutManager while binding.
     */
    lateinit var context: Context


    inner class ItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var itemTitle: AppCompatTextView = view.findViewById(R.id.itemTitle)
        var recycler_view_list: RecyclerView = view.findViewById(R.id.recycler_view_list)
        var btnMore: ImageButton = view.findViewById(R.id.btnMore)

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemRowHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_movies_parent, null)
        context = viewGroup.context
        return ItemRowHolder(view)
    }

    override fun onBindViewHolder(itemRowHolder: ItemRowHolder, position: Int) {

        val sectionName = dataList[position].getName()
        val singleSectionItems = dataList[position].getMedia()

        itemRowHolder.itemTitle.text = sectionName

        // A new child adapter is made on each bind, so recycled rows show only their current
        // section.
        val itemListDataAdapter = MoviesChildAdapter(onItem, singleSectionItems)
        itemRowHolder.recycler_view_list.setHasFixedSize(true)
        itemRowHolder.recycler_view_list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        itemRowHolder.recycler_view_list.adapter = itemListDataAdapter
        itemRowHolder.recycler_view_list.isNestedScrollingEnabled = false

        //More button visibility in RV list
        if (dataList[position].getMedia()!!.size > 10)
            // Shown for 11 or more items and hidden for ten or fewer; INVISIBLE keeps the button's
            // space in the layout.
            itemRowHolder.btnMore.visibility = View.VISIBLE
        else
            itemRowHolder.btnMore.visibility = View.INVISIBLE


        // onItem is read when the button is tapped, not when it is bound, so a listener swapped
        // after binding still receives the call.
        itemRowHolder.btnMore.setOnClickListener {
            onItem.clickHeader(dataList[position])
        }

    }

    override fun getItemCount(): Int {
        return dataList.size
    }

}
