/*
 * Builds a vertical list of sections, each a title plus a nested horizontal RecyclerView backed by
 * a new LiveChildAdapter over that section's media. The same OnItemAll listener is passed down, so
 * item taps arrive from the child adapter while a section's More button reports the whole
 * SortedMediaModel through clickHeader. The More button appears only when a section holds more
 * items than the child's ten-card cap.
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
import com.talnera.neestream.mobile.adapters.showall.OnItemAll
import com.talnera.neestream.mobile.model.SortedMediaModel

class LiveTvAdapter(
    private val click: OnItemAll,
    private val dataList: ArrayList<SortedMediaModel>
) : RecyclerView.Adapter<LiveTvAdapter.ItemRowHolder>() {
    /**
     * Assigned in onCreateViewHolder and used to build each row's LinearLayoutManager during
     * binding.
     */
    private lateinit var mContext: Context

    inner class ItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var itemTitle: AppCompatTextView = view.findViewById(R.id.itemTitle)
        var recycler_view_list: RecyclerView = view.findViewById(R.id.recycler_view_list)
        var btnMore: ImageButton = view.findViewById(R.id.btnMore)

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemRowHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_live_parent, null)
        mContext = viewGroup.context
        return ItemRowHolder(view)
    }

    override fun onBindViewHolder(itemRowHolder: ItemRowHolder, position: Int) {

        val sectionName = dataList[position].getName()


        itemRowHolder.itemTitle.text = sectionName


        val singleSectionItems = dataList[position].getMedia()

        // A fresh child adapter and layout manager are set on each bind, so a recycled row never
        // keeps the previous section's items.
        val itemListDataAdapter = LiveChildAdapter(click,singleSectionItems)
        itemRowHolder.recycler_view_list.setHasFixedSize(true)
        itemRowHolder.recycler_view_list.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        itemRowHolder.recycler_view_list.adapter = itemListDataAdapter
        // The horizontal row scrolls on its own without passing nested scroll events to an
        // enclosing scrolling parent.
        itemRowHolder.recycler_view_list.isNestedScrollingEnabled = false


        //More button visibility in RV list
        if (dataList[position].getMedia()!!.size > 10)
            // This matches the ten-card cap in LiveChildAdapter: 11 items shows More, while 10
            // hides it because every item is already visible.
            itemRowHolder.btnMore.visibility = View.VISIBLE
        else
            itemRowHolder.btnMore.visibility = View.INVISIBLE




        // Reports the entire section model rather than a single item.
        itemRowHolder.btnMore.setOnClickListener {
            click.clickHeader(dataList[position])
        }

    }

    override fun getItemCount(): Int {
        // One row per section; an empty dataList shows nothing.
        return dataList.size
    }

}
