/*
 * Shows a vertical list of catch-up days. Each row is titled with its date and holds its own
 * horizontal RecyclerView of programmes, fed by LiveChildAdapter. The same OnCatchup listener is
 * passed down to every nested adapter, so a tap on any programme in any row reaches one callback.
 * mContext is captured in onCreateViewHolder and read in onBindViewHolder, so binding relies on
 * view creation having run first.
 */
package com.talnera.neestream.mobile.adapters.player.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.detail.MediaDetail

class LiveCatchUpAdapter(
    private val click: OnCatchup,
    private val dataList: List<MediaDetail>
) :
    RecyclerView.Adapter<LiveCatchUpAdapter.ItemRowHolder>() {

    private lateinit var mContext: Context

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_live_catchup_parent, null)
        mContext = viewGroup.context
        return ItemRowHolder(v)
    }

    override fun onBindViewHolder(itemRowHolder: ItemRowHolder, position: Int) {
        val feedItem: MediaDetail = dataList[position]
        itemRowHolder.itemTitle.text = feedItem.catchupDate
        val listItem = feedItem.catchupList
        // A new child adapter and layout manager are built on every bind, so a recycled row shows
        // the list for its new date and never keeps the previous row's programmes.
        val itemListDataAdapter =
            LiveChildAdapter(click, listItem)
        itemRowHolder.recycler_view_list.setHasFixedSize(true)
        itemRowHolder.recycler_view_list.layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        itemRowHolder.recycler_view_list.adapter = itemListDataAdapter
        itemRowHolder.recycler_view_list.isNestedScrollingEnabled = false

        itemRowHolder.btnMore.setOnClickListener {

        }

    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var itemTitle: AppCompatTextView = view.findViewById(R.id.itemTitle)
        var recycler_view_list: RecyclerView = view.findViewById(R.id.recycler_view_list)
        var btnMore: ImageButton = view.findViewById(R.id.btnMore)
    }

}
