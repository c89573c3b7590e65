/*
 * Builds the home screen's list of categories, one row per category. Each row shows the category
 * name, a horizontal list of that category's media drawn by AllChildAdapter, and a more button.
 * Taps on media and taps on the more button both go to the same OnItem callback; clickHeader
 * receives the whole category object.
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
import com.talnera.neestream.mobile.model.main.Categories
import com.talnera.neestream.mobile.model.main.Medium

/**
 * dataList.categories must be non-null whenever the count or a row is requested, because every
 * access to it uses !!.
 */
class AllAdapter(click: OnItem, private val dataList: Categories) : RecyclerView.Adapter<AllAdapter.ItemRowHolder>() {
    /**
     * This is set in onCreateViewHolder, which always runs before the bind that reads it for the
     * layout manager.
     */
    lateinit var context: Context
    var onItem: OnItem = click

    inner class ItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var itemTitle: AppCompatTextView = view.findViewById(R.id.itemTitle)
        var recycler_view_list: RecyclerView = view.findViewById(R.id.recycler_view_list)
        var btnMore: ImageButton = view.findViewById(R.id.btnMore)

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_all_parent, null)
        context = viewGroup.context
        return ItemRowHolder(v)
    }

    override fun onBindViewHolder(itemRowHolder: ItemRowHolder, position: Int) {
        val sectionName: String? = dataList.categories!![position].name
        val singleSectionItems = dataList.categories!![position].media

        itemRowHolder.itemTitle.setText(sectionName)
        // A new child adapter is built on every bind, so a recycled row never keeps the previous
        // category's media. The cast fails if the category's media is null.
        val itemListDataAdapter = AllChildAdapter(onItem, singleSectionItems as MutableList<Medium>)
        itemRowHolder.recycler_view_list.setHasFixedSize(true)
        itemRowHolder.recycler_view_list.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        itemRowHolder.recycler_view_list.adapter = itemListDataAdapter
        itemRowHolder.recycler_view_list.isNestedScrollingEnabled = false

        // The threshold matches AllChildAdapter's cap of 10 cards. A category with 12 media shows
        // 10 cards and the button, while one with exactly 10 shows all of them and hides it.
        // INVISIBLE keeps the button's space in the layout.
        if (singleSectionItems.size > 10) {
            itemRowHolder.btnMore.visibility = View.VISIBLE
        } else {
            itemRowHolder.btnMore.visibility = View.INVISIBLE

        }

        itemRowHolder.btnMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onItem.clickHeader(dataList.categories!![position])
            }

        })
    }


    override fun getItemCount(): Int {
        return dataList.categories!!.size
    }

}
