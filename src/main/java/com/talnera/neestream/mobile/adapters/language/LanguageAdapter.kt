/*
 * Shows languages as toggleable rows where row 0 is an all-languages switch for the rest.
 * onBindViewHolder styles each title from its isChecked flag. A tap on a title rewrites isChecked
 * on the shared Language objects, passes the whole list to OnLanguage.onLanguages and redraws
 * every row.
 */
package com.talnera.neestream.mobile.adapters.language

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.language.Language
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor

class LanguageAdapter(private val mContext: Context,
                      private val itemsList: ArrayList<Language>,
                      private val onLanguage: OnLanguage)
    : RecyclerView.Adapter<LanguageAdapter.SingleItemRowHolder>() {
    /**
     * Holds the same list object as itemsList, not a copy, so checked state set here is visible to
     * whoever passed the list in.
     */
    var copyList: ArrayList<Language> = itemsList


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_language, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {

        val singleItem = copyList[i]
        holder.tvTitle.text = singleItem.langName
        // Checked rows use the selected drawable with light grey text; unchecked rows use the
        // unselected drawable with darker grey text.
        if (singleItem.isChecked) {
            holder.tvTitle.backgroundDrawable = mContext.getDrawable(R.drawable.shape_bg_language_selected)
            holder.tvTitle.textColor = ContextCompat.getColor(mContext, R.color.md_grey_200)
        } else {
            holder.tvTitle.backgroundDrawable = mContext.getDrawable(R.drawable.shape_bg_language_unselected)
            holder.tvTitle.textColor = ContextCompat.getColor(mContext, R.color.md_grey_600)
        }
        // The listener captures i and singleItem from this bind, and the notifyDataSetChanged call
        // at its end rebinds every row so those captured values stay current.
        holder.tvTitle.setOnClickListener {

            // Tapping row 0 sets it and every other row to the opposite of row 0's current state.
            if (i == 0) {
                if (singleItem.isChecked) {
                    for (language in copyList) {
                        language.isChecked = false
                    }
                } else {
                    for (language in copyList) {
                        language.isChecked = true
                    }
                }
            } else {
                singleItem.isChecked = !singleItem.isChecked
                // After a single row is toggled, row 0 ends up checked only when every row from
                // index 1 on matches row 1 and row 1 is checked. For example, with All, A and B
                // all checked, tapping B leaves A true and B false, so All becomes false.
                var isAllLangChecked = true
                for (j in 1 until copyList.size) {
                    if (copyList[j].isChecked != copyList[1].isChecked)
                        isAllLangChecked = false
                }
                if (isAllLangChecked)
                    copyList[0].isChecked = copyList[1].isChecked
                else
                    copyList[0].isChecked = false
            }
            val languageList = ArrayList<Language>()
            copyList.filterTo(languageList) { it.isChecked && it.langId != null }
            // The listener receives the full list, checked and unchecked alike, and must read
            // isChecked itself.
            onLanguage.onLanguages(copyList)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return copyList.size
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)

        init {
            // An empty listener makes the row clickable without doing anything, so selection
            // changes only come from taps on tvTitle.
            view.setOnClickListener { }
        }
    }

    /**
     * Called after every tap with the current list so the host can react to the new selection.
     */
    interface OnLanguage {
        fun onLanguages(langList: List<Language>)
    }
}
