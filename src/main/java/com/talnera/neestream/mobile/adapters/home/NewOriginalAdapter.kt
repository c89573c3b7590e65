/*
 * Builds one row per Category, with the category name and a nested horizontal list backed by
 * OriginalChildAdapter. The same onItem callback is handed to each child adapter. When a category
 * has more than ten media, a "more" button appears, and tapping it sends that whole Category to
 * onItem.clickHeader.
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

class NewOriginalAdapter(var onItem: OnItem, private val dataList: Categories) : RecyclerView.Adapter<NewOriginalAdapter.ItemRowHolder>() {

    lateinit var context: Context

    inner class ItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {

        // init view
        var itemTitle: AppCompatTextView = view.findViewById(R.id.itemTitle)
        var recycler_view_list: RecyclerView = view.findViewById(R.id.recycler_view_list)
        var btnMore: ImageButton = view.findViewById(R.id.btnMore)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): NewOriginalAdapter.ItemRowHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_original_parent, null)
        context = viewGroup.context
        return ItemRowHolder(view)
    }

    override fun onBindViewHolder(itemRowHolder: NewOriginalAdapter.ItemRowHolder, i: Int) {
        val itemTitle = dataList.categories!![i].name
        // Throws if the category list or this category's media list is null.
        val singleSectionItems = dataList.categories!![i].media!!

        itemRowHolder.itemTitle.text = itemTitle

        // A fresh child adapter is made on every bind, so a recycled row never keeps the previous
        // category's items.
        val itemListDataAdapter = OriginalChildAdapter(onItem, singleSectionItems)
        itemRowHolder.recycler_view_list.setHasFixedSize(true)

        itemRowHolder.recycler_view_list.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        itemRowHolder.recycler_view_list.adapter = itemListDataAdapter
        // Stops the inner list from passing nested scroll events to its scrolling parent.
        itemRowHolder.recycler_view_list.isNestedScrollingEnabled = false

        // The button appears only above ten items: 11 media show it, 10 hide it. INVISIBLE keeps
        // its space in the layout.
        when(singleSectionItems.size > 10){
            true -> itemRowHolder.btnMore.visibility =View.VISIBLE
            else -> itemRowHolder.btnMore.visibility =View.INVISIBLE
        }

        itemRowHolder.btnMore.setOnClickListener {
            // Reads the category at the position captured when this row was bound.
            onItem.clickHeader(dataList.categories!![i])
        }
    }

    override fun getItemCount(): Int {
        return (dataList.categories!!.size)
    }
}
