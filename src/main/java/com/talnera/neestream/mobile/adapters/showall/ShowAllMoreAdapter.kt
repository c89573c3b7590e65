/*
 * Lists media sections vertically, each with a title, a nested horizontal MoreChildAdapter row and
 * a more button. Each bind builds a fresh child adapter for its section and passes the same
 * OnItemAll, so card taps and more-button taps reach one listener. The more button is shown only
 * when a section holds more media than the child row's cap of ten.
 */
package com.talnera.neestream.mobile.adapters.showall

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

import java.util.ArrayList

/**
 * When dataList is null the item count is 0, so onBindViewHolder never runs and its !! dereference
 * is never reached.
 */
class ShowAllMoreAdapter(click: OnItemAll, private val mContext: Context,private val dataList:ArrayList<SortedMediaModel>?): RecyclerView.Adapter<ShowAllMoreAdapter.ItemRowHolder>() {

    var onItem:OnItemAll
    init {
        onItem=click
    }
    inner class ItemRowHolder(view: View):RecyclerView.ViewHolder(view){
        var itemTitle: AppCompatTextView =view.findViewById(R.id.itemTitle)
        var recycler_view_list: RecyclerView =view.findViewById(R.id.recycler_view_list)
        var btnMore: ImageButton =view.findViewById(R.id.btnMore)
    }


    /**
     * Each bind sets a new child adapter and a new layout manager, so a recycled row drops the
     * previous section's items and scroll position.
     */
    override fun onBindViewHolder(itemRowHolder: ItemRowHolder, position: Int) {
        dataList!![position].name
        val singleSectionItems : SortedMediaModel = dataList[position]
        itemRowHolder.itemTitle.setText(singleSectionItems.name)
        val adapter = MoreChildAdapter(onItem, mContext,singleSectionItems.media)
        itemRowHolder.recycler_view_list.setHasFixedSize(true)
        itemRowHolder.recycler_view_list
            .setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false))
        itemRowHolder.recycler_view_list.adapter = adapter
        // Disabling nested scrolling stops the horizontal row from sending nested scroll events to
        // its parents.
        itemRowHolder.recycler_view_list.isNestedScrollingEnabled = false

        // Shown when this section holds more media than the child row's 10.
        if (singleSectionItems.media!!.size>10) {
            // The media list must be non-null here because of the !! in the size check.
            itemRowHolder.btnMore.visibility=View.VISIBLE
        }else {
            itemRowHolder.btnMore.visibility=View.INVISIBLE
        }
        // The listener is replaced on each bind, so it reports the section the row currently
        // shows.
        itemRowHolder.btnMore.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                print(singleSectionItems)
                onItem.clickHeader(singleSectionItems)
            }
        })

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemRowHolder {
        val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_showall_more_parent, null)
        return ItemRowHolder(view)
    }

    /**
     * A null list counts as empty.
     */
    override fun getItemCount(): Int {
        return dataList?.size ?:0
    }
}
