/*
 * Shows search results as rows with a title, artwork and badge overlays, and narrows them by a
 * title match. The list passed in stays in itemsList, while copyList holds whatever is currently
 * displayed. Binding and the item count read only copyList. filter rebuilds copyList from
 * itemsList, shows or hides a supplied empty-state TextView, then redraws every row. A tap on a
 * row's image passes that row's Medium to the OnItem callback.
 */
package com.talnera.neestream.mobile.adapters.search

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.main.Medium

import java.util.Locale

class SearchAdapter(
    var onItem:  OnItem,
    private val mContext: Context,
    private val itemsList: ArrayList<Medium>?,
) : RecyclerView.Adapter<SearchAdapter.SingleItemRowHolder>() {

    /**
     * Starts as the same list object as itemsList. filter then either replaces it with a new list
     * or points it back at itemsList.
     */
    var copyList: ArrayList<Medium>? = null

    init {
        copyList = itemsList
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v: View =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_search_child, null)
        return SingleItemRowHolder(v)
    }



    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // Indexes copyList, so position i refers to the filtered rows rather than the full list.
        val singleItem = copyList!![i]

        holder.tvTitle.text = singleItem.title

        // Live TV entries take their artwork from logo2 and every other content type uses logoUrl.
        // Both share one placeholder for loading and for errors.
        when (singleItem.contentType) {
            AppConstants.MEDIA_LIVE_TV -> {
                Glide.with(mContext)
                    .load(singleItem.logo2)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_nestream)
                    .error(R.drawable.placeholder_nestream)
                    .into(holder.itemImage)
            }
            else -> {
                Glide.with(mContext)
                    .load(singleItem.logoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_nestream)
                    .error(R.drawable.placeholder_nestream)
                    .into(holder.itemImage)
            }
        }


        // The flags are nullable, so comparing with == true treats null as false. The premium
        // badge shows when any one of the three flags is true.
        if (singleItem.isPayperView ==true ||singleItem.isPremium ==true||singleItem.isAddon==true) {
            holder.tagPremium.visibility = View.VISIBLE

        } else {
            // INVISIBLE keeps the badge's space in the layout, unlike GONE.
            holder.tagPremium.visibility = View.INVISIBLE
        }

        if (singleItem.isOrginals ==true) {
            holder.tagOriginals.visibility = View.VISIBLE
        } else {
            holder.tagOriginals.visibility = View.INVISIBLE
        }
        // The listener is reattached on each bind, so a recycled holder always reports the item it
        // currently shows.
        holder.itemImage.setOnClickListener {
            onItem.clickListener(singleItem)
        }
    }

    override fun getItemCount(): Int {
        return copyList!!.size
    }


    inner class SingleItemRowHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        var tvTitle : TextView =  view.findViewById(R.id.tvTitle)
        var itemImage: ImageView = view.findViewById(R.id.itemImage)

        var tagContainer: RelativeLayout = itemView.findViewById(R.id.rl_tag_container)
        var tagPremium: ImageView = itemView.findViewById(R.id.iv_tag_premium)
        var tagOriginals: ImageView = itemView.findViewById(R.id.iv_tag_originals)


    }

    /**
     * Keeps each item whose lowercased title contains charText as given. For example, "news" keeps
     * "Evening News". A null title throws.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun filter(charText: String, infoTextView: TextView) {
        copyList = ArrayList()
        // An empty query restores the full list by reference rather than by copying it.
        if (charText.isEmpty()) {
            copyList = itemsList
        } else {
            for (item in itemsList!!) {
                if (item.title!!.lowercase(Locale.getDefault()).contains(charText)) {
                    copyList!!.add(item)
                }
            }
        }

        // The empty-state text also appears when itemsList itself is empty.
        if (copyList!!.isEmpty()) {
            infoTextView.visibility = View.VISIBLE
            infoTextView.text = mContext.getString(R.string.no_media_found_search)
        } else {
            infoTextView.visibility = View.GONE
        }
        // The row set changes arbitrarily, so everything is redrawn, which is why the lint warning
        // is suppressed.
        notifyDataSetChanged()

    }


}
