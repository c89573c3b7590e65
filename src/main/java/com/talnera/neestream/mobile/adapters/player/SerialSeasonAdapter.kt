/*
 * Lays out a vertical list of seasons, each row showing the season name above its own horizontal
 * AllChildAdapter of episodes. The same OnItemSeason listener is passed into every child adapter,
 * so episode taps from any season reach one handler.
 */
package com.talnera.neestream.mobile.adapters.player

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.more.Season

class SerialSeasonAdapter(click: OnItemSeason,private val mContext: Context,private val dataList: List<Season>) : RecyclerView.Adapter<SerialSeasonAdapter.ItemRowHolder>() {
    var onItem =click

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_series, null)
        return ItemRowHolder(v)
    }

    override fun onBindViewHolder(itemRowHolder: ItemRowHolder, i: Int) {
        val dataItem = dataList[i]
        itemRowHolder.itemTitle.text = dataItem.name
        // A fresh child adapter and layout manager are built on every bind, so a recycled row
        // drops its previous season's episodes. A null episode list gives an empty row because
        // AllChildAdapter counts it as zero.
        val singleItemAdapter = AllChildAdapter(onItem,mContext,dataItem.episodes)
        itemRowHolder.recycler_view_list.setHasFixedSize(true)
        val layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        itemRowHolder.recycler_view_list.layoutManager = layoutManager
        itemRowHolder.recycler_view_list.adapter = singleItemAdapter
        // Disabled so this inner list does not join nested scrolling with its scrolling parent.
        itemRowHolder.recycler_view_list.isNestedScrollingEnabled=false
        itemRowHolder.btnMore.visibility = View.INVISIBLE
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
