/*
 * Builds a vertical list of categories. Each row shows the category name and a horizontal nested
 * RecyclerView of its media, driven by a new MoreChildAdapter. The same OnItemMore listener is
 * handed to every child adapter. A row's more button shows only when the category has over 10
 * media, and tapping it reports the whole Category through clickHeader.
 */
package com.talnera.neestream.mobile.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.main.Category

class MoreAdapter(

    click: OnItemMore,
    private val mContext: Context,
    private val dataList: List<Category>?
) : RecyclerView.Adapter<MoreAdapter.ItemRowHolder>() {
    /**
     * Shared with every MoreChildAdapter created in onBindViewHolder, so item clicks from all rows
     * reach one handler.
     */
    var onItem:OnItemMore

    init {
        onItem = click
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ItemRowHolder {
        // Inflated with a null parent, so the row's root layout params from the XML are not
        // applied.
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_more_parent, null)
        return ItemRowHolder(v)
    }

    override fun onBindViewHolder(itemRowHolder: ItemRowHolder, i: Int) {


        // The !! cannot fail for a null list, because getItemCount returns 0 then and no row is
        // bound; it throws only if the entry itself is null.
        val singleSectionItems = dataList?.get(i)
        itemRowHolder.itemTitle.text = singleSectionItems!!.name
        // A fresh child adapter is built on every bind, so a recycled row never shows the previous
        // category's media.
        val itemListDataAdapter = MoreChildAdapter(onItem,mContext, singleSectionItems.media)


        itemRowHolder.recycler_view_list.setHasFixedSize(true)
        itemRowHolder.recycler_view_list.layoutManager = LinearLayoutManager(
            mContext,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        itemRowHolder.recycler_view_list.adapter = itemListDataAdapter
        itemRowHolder.recycler_view_list.isNestedScrollingEnabled = false
        // media!! throws if a category has no media list. Example: 11 items shows the button,
        // while exactly 10 hides it.
        if (singleSectionItems.media!!.size> 10){
            itemRowHolder.btnMore.visibility=View.VISIBLE
        }else{
            itemRowHolder.btnMore.visibility=View.INVISIBLE
        }
        itemRowHolder.btnMore.setOnClickListener { _:View?->
            onItem.clickHeader(singleSectionItems)
        }
    }

    override fun getItemCount(): Int {
            return dataList?.size ?: 0

    }

    inner class ItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        var itemTitle: AppCompatTextView = view.findViewById(R.id.itemTitle)
        var recycler_view_list: RecyclerView = view.findViewById(R.id.recycler_view_list)
        var btnMore: ImageButton = view.findViewById(R.id.btnMore)

    }


}
