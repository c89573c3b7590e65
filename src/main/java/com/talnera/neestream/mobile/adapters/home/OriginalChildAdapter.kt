/*
 * Binds a list of Medium items into two row layouts, one for live TV entries and one for
 * everything else, and shows at most the first ten. getItemViewType and onBindViewHolder both test
 * contentType against AppConstants.MEDIA_LIVE_TV, so the holder type built in onCreateViewHolder
 * matches the cast made when binding. The context field is filled when the first holder is
 * created, and Glide then uses it during binding. A tap on an item hands its Medium to
 * onItem.clickItem.
 */
package com.talnera.neestream.mobile.adapters.home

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

class OriginalChildAdapter(private val onItem: OnItem, private val itemsList: List<Medium>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set in onCreateViewHolder and read by Glide in onBindViewHolder, which relies on
     * RecyclerView creating a holder before it binds one.
     */
    lateinit var context : Context
    companion object {
        /**
         * These are the values getItemViewType returns, but only equality with LAYOUT_LIVETV is
         * ever tested, so any other type gets the movie layout.
         */
        private const val LAYOUT_MOVIE = 1
        private const val LAYOUT_LIVETV = 4
    }

    inner class ViewHolderMovies(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        var itemImage: ImageView = itemView.findViewById(R.id.itemImage)
        var tagContainer: RelativeLayout = itemView.findViewById(R.id.rl_tag_container)
        var tagPremium: ImageView = itemView.findViewById(R.id.iv_tag_premium)
        var tagOriginals: ImageView = itemView.findViewById(R.id.iv_tag_originals)
    }

    inner class ViewHolderLiveTv(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        var itemImage: ImageView = itemView.findViewById(R.id.itemImage)
        var tagContainer: RelativeLayout = itemView.findViewById(R.id.rl_tag_container)
        var tagPremium: ImageView = itemView.findViewById(R.id.iv_tag_premium)
        var tagOriginals: ImageView = itemView.findViewById(R.id.iv_tag_originals)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        context = parent.context
        holder = if (viewType == LAYOUT_LIVETV) {
            val v4 = LayoutInflater.from(context).inflate(R.layout.item_original_child, parent, false)
            ViewHolderLiveTv(v4)
        } else {
            val v1 = LayoutInflater.from(context).inflate(R.layout.item_showall_more_child, parent, false)
            ViewHolderMovies(v1)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // A null contentType counts as non-live, so an item without a type is shown with the movie
        // layout.
        return if (itemsList[position].contentType != null && itemsList[position].contentType == AppConstants.MEDIA_LIVE_TV) LAYOUT_LIVETV else LAYOUT_MOVIE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val singleItem = itemsList[i]
        // This repeats the test in getItemViewType; if the two ever disagreed, the cast below
        // would throw ClassCastException.
        if (singleItem.contentType != null && singleItem.contentType == AppConstants.MEDIA_LIVE_TV) {
            (holder as ViewHolderLiveTv).tvTitle.text = singleItem.title
            Glide.with(context).load(singleItem.logoUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                    .placeholder(R.drawable.placeholder_nestream)
                    .error(R.drawable.placeholder_nestream)
                    .into(holder.itemImage)

            // Null flags count as false. The tag shows when pay-per-view, premium or addon is
            // true, and INVISIBLE keeps its space in the layout.
            if (singleItem.isPayperView == true || singleItem.isPremium == true || singleItem.isAddon == true){
                holder.tagPremium.visibility = View.VISIBLE
            }else{
                holder.tagPremium.visibility = View.INVISIBLE
            }

            // Both states are set because a recycled holder keeps the visibility from the item it
            // showed before.
            if (singleItem.isOrginals == true){
                holder.tagOriginals.visibility = View.VISIBLE
            }else{
                holder.tagOriginals.visibility = View.INVISIBLE
            }

            // Live TV rows react to taps anywhere on the row, while movie rows below react only to
            // taps on the image.
            holder.itemView.setOnClickListener {
                onItem.clickItem(singleItem)
            }
        }else{
            val hold: ViewHolderMovies = holder as ViewHolderMovies
            hold.tvTitle.text = singleItem.title
            Glide.with(context).load(singleItem.logoUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                    .placeholder(R.drawable.placeholder_nestream)
                    .error(R.drawable.placeholder_nestream)
                    .into(hold.itemImage)
            if (singleItem.isPayperView == true || singleItem.isPremium == true || singleItem.isAddon == true){
                hold.tagPremium.visibility = View.VISIBLE
            }else{
                hold.tagPremium.visibility = View.INVISIBLE
            }

            if (singleItem.isOrginals == true){
                hold.tagOriginals.visibility = View.VISIBLE
            }else{
                hold.tagOriginals.visibility = View.INVISIBLE
            }
            hold.itemImage.setOnClickListener { onItem.clickItem(singleItem) }
        }
    }

    // Shows at most 10 items
    override fun getItemCount(): Int {
        // With 25 items this returns 10, so positions 10 to 24 are never bound; with 3 items it
        // returns 3.
        return if (itemsList.size <= 10) itemsList.size else 10
    }
}
