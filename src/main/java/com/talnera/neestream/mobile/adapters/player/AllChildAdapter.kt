/*
 * Shows one season's episodes as a horizontal row of cards, each with a title, a logo loaded
 * through Glide, and premium and originals badges. SerialSeasonAdapter creates one of these for
 * each season row and passes in its shared OnItemSeason listener. A tapped card reports its media
 * item and the whole episode list back to that listener.
 */
package com.talnera.neestream.mobile.adapters.player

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
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.model.more.Episode

class AllChildAdapter(
    private val onItem: OnItemSeason, private val mContext: Context,
    private val itemsList: List<Episode>?
) : RecyclerView.Adapter<AllChildAdapter.SingleItemRowHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        return SingleItemRowHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_series_seasons, null)
        )
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        // This is safe only because getItemCount returns 0 for a null list, so RecyclerView never
        // binds a row in that case. Each episode must carry non-null media, or the next line
        // throws.
        val episode = itemsList!![i]
        val singleItem = episode.media
        holder.tvTitle.text = singleItem!!.title
        // Both branches set visibility because recycled holders keep the state of their previous
        // item. INVISIBLE keeps the badge's space in the layout.
        if (singleItem.isPayperView == true || singleItem.isPremium == true || singleItem.isAddon==
            true){
            holder.tagPremium.visibility = View.VISIBLE
        }else{
            holder.tagPremium.visibility = View.INVISIBLE
        }
        if (singleItem.isOrginals == true){
            holder.tagOriginals.visibility = View.VISIBLE
        }else{
            holder.tagOriginals.visibility = View.INVISIBLE
        }
        Glide.with(mContext)
            .load(singleItem.logoUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .placeholder(R.drawable.placeholder_nestream)
            .error(R.drawable.placeholder_nestream)
            .into(holder.itemImage)
        // The listener receives the whole episode list, not only the tapped episode.
        holder.itemView.setOnClickListener { onItem.clickItem(singleItem, itemsList) }
    }

    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        var itemImage: ImageView =  view.findViewById(R.id.itemImage)
        var tagContainer: RelativeLayout =  view.findViewById(R.id.rl_tag_container)
        var tagPremium: ImageView =  view.findViewById(R.id.iv_tag_premium)
        var tagOriginals: ImageView =  view.findViewById(R.id.iv_tag_originals)
    }
}
