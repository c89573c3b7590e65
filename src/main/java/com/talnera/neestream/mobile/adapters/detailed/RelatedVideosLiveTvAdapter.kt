/*
 * Binds related media items to rows that show a title, a logo loaded with Glide and two badges for
 * paid and originals content. Rows are read from the given list by position, and only the first
 * ones up to a fixed cap are shown. The context is stored when a holder is created and reused when
 * binding, so binding relies on creation having run first. A tap on a row passes that row's item
 * to the OnItemLive callback.
 */
package com.talnera.neestream.mobile.adapters.detailed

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
import com.squareup.picasso.Picasso

class RelatedVideosLiveTvAdapter(
    private val click: OnItemLive,
    private val itemsList: ArrayList<Medium>
) : RecyclerView.Adapter<RelatedVideosLiveTvAdapter.SingleItemRowHolder>() {

    /**
     * Set in onCreateViewHolder; because it is lateinit, reading it before any holder exists
     * throws.
     */
    private lateinit var mContext: Context

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {

        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_live_related, null)
        mContext = viewGroup.context

        return SingleItemRowHolder(v)

    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {

        val singleItem = itemsList[position]

        // Each flag is compared with true, so a null flag counts as false; any one of the three
        // paid flags shows the badge.
        if (singleItem.isPayperView == true || singleItem.isPremium == true || singleItem.isAddon == true) {
            holder.tagPremium.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the badge's space, so the row layout is the same with or without
            // tags.
            holder.tagPremium.visibility = View.INVISIBLE
        }
        if (singleItem.isOrginals == true) {
            holder.tagOriginals.visibility = View.VISIBLE
        } else {
            holder.tagOriginals.visibility = View.INVISIBLE
        }
        holder.tvTitle.text = singleItem.title
        Glide.with(mContext)
            .load(singleItem.logoUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .placeholder(R.drawable.placeholder_nestream)
            .error(R.drawable.placeholder_nestream)
            .into(holder.itemImage)

        // The lambda captures the item bound here, so a recycled row reports the item it was last
        // bound to.
        holder.itemView.setOnClickListener {
            click.clickItem(singleItem)
        }

    }

    override fun getItemCount(): Int {
        // At most ten related items are shown
        return if (itemsList.size <= AppConstants.COUNT_VISIBLE_RELATED_VIDEO) {
            itemsList.size
        } else {
            AppConstants.COUNT_VISIBLE_RELATED_VIDEO
        }

    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView
        var itemImage: ImageView
        var tagContainer: RelativeLayout
        var tagPremium: ImageView
        var tagOriginals: ImageView
        init {
            tvTitle = view.findViewById(R.id.tvTitle)
            itemImage = view.findViewById(R.id.itemImage)
            tagContainer = view.findViewById(R.id.rl_tag_container)
            tagPremium = view.findViewById(R.id.iv_tag_premium)
            tagOriginals = view.findViewById(R.id.iv_tag_originals)
        }
    }

    fun setImage(imageView: ImageView, pos: Int) {

        Picasso.get()
            .load("https://picsum.photos/800/50$pos")
            .placeholder(R.drawable.placeholder_nestream)
            .into(imageView);
    }
}
