/*
 * Renders related live channels as cards with a title, a logo and premium or originals badges. A
 * tapped card forwards its Medium to OnItemLive.clickItem. Badge visibility is recomputed on every
 * bind, so a recycled holder never keeps the previous channel's tags.
 */
package com.talnera.neestream.mobile.adapters.player.live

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

import java.util.ArrayList

class LiveTvRelatedAdapter(
    private val click: OnItemLive,
    private val itemsList: ArrayList<Medium>
) :
    RecyclerView.Adapter<LiveTvRelatedAdapter.SingleItemRowHolder>() {

    private lateinit var mContext: Context

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SingleItemRowHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_live_related, null)
        mContext = viewGroup.context
        return SingleItemRowHolder(view)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        val singleItem = itemsList[i]

        // The flags are compared with == true, so a null flag counts as false. Any one of
        // pay-per-view, premium or add-on shows the single premium badge, and INVISIBLE rather
        // than GONE keeps the badge's space so the card layout does not shift.
        if (singleItem.isPayperView == true || singleItem.isPremium == true || singleItem.isAddon == true) {
            holder.tagPremium.visibility = View.VISIBLE
        } else {
            holder.tagPremium.visibility = View.INVISIBLE
        }
        if (singleItem.isOrginals == true) {
            holder.tagOriginals.visibility = View.VISIBLE
        } else {
            holder.tagOriginals.visibility = View.INVISIBLE
        }

        holder.tvTitle.text = singleItem.title
        // run makes the holder the receiver, so itemImage and itemView resolve to this holder's
        // views.
        holder.run {
            Glide.with(mContext)
                .load(singleItem.logoUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.placeholder_nestream)
                .error(R.drawable.placeholder_nestream)
                .into(itemImage)

            itemView.setOnClickListener {
                click.clickItem(singleItem)
            }
        }
    }

    override fun getItemCount(): Int {
        // Both branches return the list size, so every item is shown: 15 items give 15, and 4
        // items give 4.
        return if (itemsList.size > 10) itemsList.size else itemsList.size
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        var itemImage: ImageView = view.findViewById(R.id.itemImage)
        var tagContainer: RelativeLayout = view.findViewById(R.id.rl_tag_container)
        var tagPremium: ImageView = view.findViewById(R.id.iv_tag_premium)
        var tagOriginals: ImageView = view.findViewById(R.id.iv_tag_originals)
    }

}
