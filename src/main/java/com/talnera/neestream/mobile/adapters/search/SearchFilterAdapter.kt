/*
 * Lists categories as checkable rows, where the row at position 0 is a select-all toggle for the
 * others. Each checkbox click updates isChecked on the shared Category objects and keeps entry 0
 * in step with the rest. It then redraws all rows and gathers the media of every checked category
 * after position 0. That list goes to CheckListener. Checked state lives in the Category objects
 * themselves, so it survives rebinding and is visible to whoever owns the list.
 */
package com.talnera.neestream.mobile.adapters.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.main.Category
import com.talnera.neestream.mobile.model.main.Medium

class SearchFilterAdapter(
    private val mContext: Context,
    private val itemsList: ArrayList<Category>?,
    private val checklistner: CheckListener
) : RecyclerView.Adapter<SearchFilterAdapter.SingleItemRowHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v: View =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_search_popup, null)
        return SingleItemRowHolder(v)
    }



    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
        val singleItem = itemsList!![position]

        holder.tvSearchPopup.text = singleItem.name
        // State is restored from the model on every bind because holders are recycled.
        holder.cbSearchPopup.isChecked = singleItem.isChecked


        // The CheckBox toggles itself before this click listener runs, so isChecked already holds
        // the new state.
        holder.cbSearchPopup.setOnClickListener {

            var selectedItem = ArrayList<Medium>()
            // Entry 0 toggles all categories at once
            if (position == 0) {
                if (holder.cbSearchPopup.isChecked) {
                    for (item in itemsList) {
                        item.isChecked = true
                    }
                } else {
                    for (item in itemsList) {
                        item.isChecked = false
                    }
                }
                notifyDataSetChanged()
            } else {

                itemsList[position].isChecked = holder.cbSearchPopup.isChecked
                var ischecked: Boolean
                ischecked = true
                // Any click here has position 1 or higher, so entry 1 exists. Entry 0 copies entry
                // 1 only when every entry from 1 on agrees. For example, [?, true, true, false]
                // gives false, while [?, true, true] gives true.
                for (i in 1 until itemsList.size) {
                    if (itemsList[i].isChecked != itemsList[1].isChecked) {
                        ischecked = false
                        break
                    }
                }

                if (ischecked) {
                    itemsList[0].isChecked = itemsList[1].isChecked
                } else {
                    itemsList[0].isChecked = false
                }
                notifyDataSetChanged()
            }


            // Index 0 is skipped, so the select-all row adds no media. A medium in two checked
            // categories is added twice. Each checked category must have non-null media.
            for ((index, item) in itemsList.withIndex()) {
                if (item.isChecked) {
                    if (index > 0) {
                        for (media in item.media!!) {
                            selectedItem.add(media)
                        }
                    }
                }
            }
            // Fires on every click, even with an empty list when nothing is checked.
            checklistner.onFilterClick(selectedItem)

        }
    }


    interface CheckListener {
        fun onFilterClick(idList: ArrayList<Medium>)
    }

    inner class SingleItemRowHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        var tvSearchPopup: TextView = view.findViewById(R.id.tvSearchPopup)
        var cbSearchPopup: CheckBox = view.findViewById(R.id.cbSearchPopup)

        init {
            // Row swallows clicks; only the checkbox reacts
            view.setOnClickListener {}
        }
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows, so onBindViewHolder's index into itemsList is never
        // reached for it.
        return itemsList?.size ?: 0
    }


}
