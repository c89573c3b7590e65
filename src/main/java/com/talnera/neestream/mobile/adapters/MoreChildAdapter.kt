/*
 * Shows at most ten Medium items as cards, each with a title, a Glide-loaded image and premium and
 * originals tag icons. Taps on a card are passed to the OnItemMore callback's clickItem. The list
 * must be non-null by the time RecyclerView counts or binds items, because both of those paths
 * dereference it with !!.
 */
package com.talnera.neestream.mobile.adapters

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

/**
 * click receives card taps, and mContext scopes the Glide requests made during binding.
 */
class MoreChildAdapter(private val click: OnItemMore, private val mContext: Context, private val itemsList: List<Medium>?) :

    RecyclerView.Adapter<MoreChildAdapter.SingleItemRowHolder>() {

    /**
     * Looks up each child view once per inflated row, so that rebinding a recycled row does not
     * search the layout again.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        var itemImage: ImageView = view.findViewById(R.id.itemImage)
        var tagContainer : RelativeLayout = view.findViewById(R.id.rl_tag_container)
        var tagPremium : ImageView = view.findViewById(R.id.iv_tag_premium)
        var tagOriginals : ImageView = view.findViewById(R.id.iv_tag_originals)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v: View =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_more_child, null)
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        val singleItem = itemsList!![i]
        holder.tvTitle.text = singleItem.title
        // The lambda captures singleItem, so a tap reports the item bound at this moment, not
        // whatever the position holds later.
        holder.itemView.setOnClickListener {
            click.clickItem(singleItem)
        }

        // Live TV items take their image from logo2, and all others from logoUrl; a null
        // contentType falls to logoUrl, and both paths use the same placeholder for loading and
        // errors.
        if(singleItem.contentType != null && singleItem.contentType == AppConstants.MEDIA_LIVE_TV){
            Glide.with(mContext).load(singleItem.logo2).diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.placeholder_nestream).error(
                    R.drawable.placeholder_nestream).into(holder.itemImage)
        } else {
            Glide.with(mContext).load(singleItem.logoUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.placeholder_nestream).error(
                    R.drawable.placeholder_nestream).into(holder.itemImage)
        }

        // The flags are nullable, so comparing with true treats null as false; any one of the
        // three flags shows the premium tag. Rows are recycled, so the else branch hides a tag
        // left over from an earlier item, and INVISIBLE keeps its space.
        if (singleItem.isPayperView == true || singleItem.isPremium == true || singleItem.isAddon == true) {
            holder.tagPremium.visibility = View.VISIBLE
        }else{
            holder.tagPremium.visibility = View.INVISIBLE
        }

        if (singleItem.isOrginals == true) {
            holder.tagOriginals.visibility = View.VISIBLE
        } else {
            holder.tagOriginals.visibility = View.INVISIBLE
        }

    }

    override fun getItemCount(): Int {
        // Caps the count at ten, so 25 items show 10 and 4 items show 4.
        return if (itemsList!!.size > 10) 10 else itemsList.size
    }

}
