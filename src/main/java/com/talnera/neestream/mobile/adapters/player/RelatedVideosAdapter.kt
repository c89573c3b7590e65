/*
 * Shows related media as a list of cards with a title, a Glide-loaded logo, and premium and
 * originals badges, capped at a fixed count from AppConstants. Taps go to a MovieOnItem listener
 * with the tapped Medium. The context Glide needs is taken from the parent view when a holder is
 * created, so binding depends on creation having run first.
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
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.home.MovieOnItem
import com.talnera.neestream.mobile.model.main.Medium
import com.squareup.picasso.Picasso

class RelatedVideosAdapter(
    private val click: MovieOnItem,
    private val itemsList: ArrayList<Medium>
) : RecyclerView.Adapter<RelatedVideosAdapter.SingleItemRowHolder>() {
   /**
    * Assigned in onCreateViewHolder. RecyclerView creates a holder before it ever binds one, so
    * onBindViewHolder always sees this set.
    */
   private lateinit var mContext: Context

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_related_videos, null)
        mContext = viewGroup.context
        return SingleItemRowHolder(v)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        val singleItem = itemsList[i]
        // An item counts as premium if any of the three flags is true. A null flag counts as
        // false.
        if (singleItem.isPayperView == true || singleItem.isPremium == true || singleItem.isAddon == true){
            holder.tagPremium.visibility = View.VISIBLE
        }else{
            holder.tagPremium.visibility = View.INVISIBLE
        }

        if (singleItem.isOrginals == true){
            holder.tagOriginals.visibility = View.VISIBLE
        }else{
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
        holder.itemView.setOnClickListener { click.clickItem(singleItem) }
    }

    override fun getItemCount(): Int {
        // Only the items up to the cap are shown. Were the cap 5, a list of 8 would show positions
        // 0 to 4, and a list of 3 would show all 3.
        return if (itemsList.size <= AppConstants.COUNT_VISIBLE_RELATED_VIDEO) itemsList.size else AppConstants.COUNT_VISIBLE_RELATED_VIDEO
    }

    fun setImage(imageView: ImageView, pos: Int) {
        Picasso.get().load("https://picsum.photos/800/50$pos")
            .placeholder(R.drawable.placeholder_nestream)
            .into(imageView)
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        var itemImage: ImageView = view.findViewById(R.id.itemImage)
        var tagContainer: RelativeLayout =  view.findViewById(R.id.rl_tag_container)
        var tagPremium: ImageView =  view.findViewById(R.id.iv_tag_premium)
        var tagOriginals: ImageView =  view.findViewById(R.id.iv_tag_originals)
    }
}
