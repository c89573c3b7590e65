/*
 * Renders up to ten media items of one category as cards. It picks a live TV layout or a general
 * layout for each item based on its content type. getItemViewType and onBindViewHolder apply the
 * same live TV test, so each holder cast in the bind matches the layout created for that position.
 * Both layouts get the same title, logo and tag handling, and clicks go to the shared OnItem.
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

class AllChildAdapter(private val onItem: OnItem, private val itemsList: List<Medium>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is assigned in onCreateViewHolder, and the Glide calls in onBindViewHolder depend on it
     * being set first.
     */
    lateinit var context: Context

    /**
     * These are the view type ids. Any value other than LAYOUT_LIVETV gets the general layout, so
     * only these two are ever produced.
     */
    companion object {
        private const val LAYOUT_MOVIE = 1
        private const val LAYOUT_LIVETV = 4
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val viewHolder: RecyclerView.ViewHolder
        val view: View
        if (viewType == LAYOUT_LIVETV) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live_child, parent, false)
            viewHolder = ViewHolderLiveTv(view)
        } else {
            view =
                LayoutInflater.from(context).inflate(R.layout.item_showall_more_child, parent, false)
            viewHolder = ViewHolderMovies(view)
        }
        return viewHolder
    }

    override fun getItemViewType(position: Int): Int {
        // content type 4 is live TV
        return when (itemsList[position].contentType) {
            // A missing content type is treated the same as any other type that is not live TV.
            null -> LAYOUT_MOVIE
            AppConstants.MEDIA_LIVE_TV -> LAYOUT_LIVETV
            else -> LAYOUT_MOVIE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val singleItem = itemsList[i]
        // This test must stay in step with getItemViewType. If the two disagree, the holder cast
        // below throws ClassCastException.
        if (singleItem.contentType == null || singleItem.contentType != AppConstants.MEDIA_LIVE_TV) {
            val viewHolderMovies = holder as ViewHolderMovies
            viewHolderMovies.tvTitle.text = singleItem.title
            // Glide caches images on disk and shows the placeholder both while loading and when
            // loading fails, so a card never stays blank.
            Glide.with(context)
                .load(singleItem.logoUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.placeholder_nestream)
                .error(R.drawable.placeholder_nestream)
                .into(viewHolderMovies.itemImage)
            // Only the image is clickable in this layout, whereas the live TV branch makes the
            // whole card clickable.
            viewHolderMovies.itemImage.setOnClickListener {
                onItem.clickItem(singleItem)
            }

            // A nullable flag counts only when it is exactly true. For example, isPremium=null
            // with isAddon=true still shows the tag. Both outcomes set visibility explicitly so a
            // recycled view never keeps a tag from its previous item.
            if (singleItem.isPayperView != true && singleItem.isPremium != true && singleItem.isAddon != true) {
                viewHolderMovies.tagPremium.visibility = View.INVISIBLE
            } else {
                viewHolderMovies.tagPremium.visibility = View.VISIBLE
            }

            if (singleItem.isOrginals == true) {
                viewHolderMovies.tagOriginals.visibility = View.VISIBLE
            } else {
                viewHolderMovies.tagOriginals.visibility = View.INVISIBLE
            }
        } else {
            val viewHolderLiveTv = holder as ViewHolderLiveTv
            viewHolderLiveTv.tvTitle.text = singleItem.title
            Glide.with(context)
                .load(singleItem.logoUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.placeholder_nestream)
                .error(R.drawable.placeholder_nestream)
                .into(viewHolderLiveTv.itemImage)

            if (singleItem.isPayperView != true && singleItem.isPremium != true && singleItem.isAddon != true) {
                viewHolderLiveTv.tagPremium.visibility = View.INVISIBLE
            } else {
                viewHolderLiveTv.tagPremium.visibility = View.VISIBLE
            }

            if (singleItem.isOrginals == true) {
                viewHolderLiveTv.tagOriginals.visibility = View.VISIBLE
            } else {
                viewHolderLiveTv.tagOriginals.visibility = View.INVISIBLE
            }

            // The whole card is the click target here, unlike the image-only target in the general
            // layout.
            holder.itemView.setOnClickListener {
                onItem.clickItem(singleItem)
            }
        }
    }

    override fun getItemCount(): Int {
        // Caps the row at 10 cards: 15 items show the first 10, and 3 items show all 3. AllAdapter
        // shows its more button only when a category exceeds this cap.
        return if (itemsList.size <= 10) itemsList.size else 10
    }

    /**
     * Both holders look up the same ids, so each of the two layouts must define tvTitle,
     * itemImage, rl_tag_container and both tag images, or findViewById fails when the non-null
     * field is assigned.
     */
    inner class ViewHolderMovies(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById<TextView>(R.id.tvTitle)
        var itemImage: ImageView = itemView.findViewById<ImageView>(R.id.itemImage)
        var tagContainer: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rl_tag_container)
        var tagPremium : ImageView = itemView.findViewById<ImageView>(R.id.iv_tag_premium)
        var tagOriginals : ImageView = itemView.findViewById<ImageView>(R.id.iv_tag_originals)
    }

    /**
     * This holder is paired with item_live_child in onCreateViewHolder and is the only type cast
     * to in the live TV branch of the bind.
     */
    inner class ViewHolderLiveTv(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById<TextView>(R.id.tvTitle)
        var itemImage: ImageView = itemView.findViewById<ImageView>(R.id.itemImage)
        var tagContainer: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rl_tag_container)
        var tagPremium : ImageView = itemView.findViewById<ImageView>(R.id.iv_tag_premium)
        var tagOriginals : ImageView = itemView.findViewById<ImageView>(R.id.iv_tag_originals)
    }
}
