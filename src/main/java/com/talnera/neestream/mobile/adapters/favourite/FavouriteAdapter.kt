/*
 * Shows media items as rows with a title, a logo and badges for paid and originals content.
 * getItemViewType picks a view type constant, and both onCreateViewHolder and onBindViewHolder
 * branch on it to choose the layout and holder class; every content type maps to the others
 * layout. Creating a holder also stores the parent's context, which binding later passes to Glide.
 * The logo comes from logo2 for live TV items and from logoUrl otherwise, and a tap passes the
 * row's item to the OnItem listener.
 */
package com.talnera.neestream.mobile.adapters.favourite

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

class FavouriteAdapter (private val listener: OnItem, private val model: ArrayList<Medium>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stored from the parent in onCreateViewHolder and used by Glide in onBindViewHolder; binding
     * before any holder is created would throw.
     */
    private lateinit var context: Context

    /**
     * View type codes: getItemViewType returns one, and the create and bind methods branch on it.
     */
    companion object {
        private const val LAYOUT_OTHERS = 1
        private const val LAYOUT_LIVE_TV = 4
    }

    /**
     * Holder for item_show_more_child_others; it looks up its title, image and tag views once, at
     * creation.
     */
    inner class ViewHolderOthers(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val name: TextView = itemView.findViewById(R.id.tvTitleShowMore)
        internal val image: ImageView = itemView.findViewById(R.id.itemImageShowMore)
        var tagContainer: RelativeLayout = itemView.findViewById(R.id.rl_tag_container)
        var tagPremium: ImageView = itemView.findViewById(R.id.iv_tag_premium)
        var tagOriginals: ImageView = itemView.findViewById(R.id.iv_tag_originals)
    }

    /**
     * Holder for item_live_child, with the same fields as ViewHolderOthers but different title and
     * image ids.
     */
    inner class ViewHolderLiveTv(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tvTitle)
        val image: ImageView = itemView.findViewById(R.id.itemImage)

        var tagContainer: RelativeLayout = itemView.findViewById(R.id.rl_tag_container)
        var tagPremium: ImageView = itemView.findViewById(R.id.iv_tag_premium)
        var tagOriginals: ImageView = itemView.findViewById(R.id.iv_tag_originals)
    }

    override fun getItemViewType(position: Int): Int {
        // Every favourite, live TV included, uses the others layout
        return when (model[position].contentType) {
            else -> LAYOUT_OTHERS
        }
    }

    override fun getItemCount(): Int {
        return model.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any type other than LAYOUT_LIVE_TV, including unknown ones, falls through to the others
        // layout.
        if (viewType == LAYOUT_LIVE_TV) {
            // Inflating with the parent and attachToRoot false applies the parent's layout params
            // without adding the view, which RecyclerView adds itself.
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_live_child, parent, false)
            context = parent.context
            return ViewHolderLiveTv(v)
        } else {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_show_more_child_others, parent, false)
            context = parent.context
            return ViewHolderOthers(v)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast below matches the holder class that onCreateViewHolder built for the same view
        // type.
        if (holder.itemViewType == LAYOUT_LIVE_TV) {
            var v = holder as ViewHolderLiveTv
            v.name.text = model[position].title

            // Live TV items load logo2 and every other type loads logoUrl, both with the same
            // placeholder while loading and on error.
            when (model[position].contentType) {
                AppConstants.MEDIA_LIVE_TV -> //Live TV
                    Glide.with(context)
                        .load(model[position].logo2)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_nestream)
                        .error(R.drawable.placeholder_nestream)
                        .into(v.image)

                else ->
                    Glide.with(context)
                        .load(model[position].logoUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_nestream)
                        .error(R.drawable.placeholder_nestream)
                        .into(v.image)
            }

            // A null flag is not equal to true, so only an explicit true on any paid flag shows
            // the premium badge.
            if (model[position].isPayperView == true || model[position].isPremium == true || model[position].isAddon == true) {
                v.tagPremium.visibility = View.VISIBLE
            } else {
                v.tagPremium.visibility = View.INVISIBLE
            }
            if (model[position].isOrginals == true) {
                v.tagOriginals.visibility = View.VISIBLE
            } else {
                v.tagOriginals.visibility = View.INVISIBLE
            }


            //Click
            v.itemView.setOnClickListener {
                // The position is captured at bind time, and the item is looked up only when the
                // row is tapped.
                listener.clickListener(model[position])
            }
        } else {
            var v = holder as ViewHolderOthers
            v.name.text = model[position].title

            // Same logo choice as the live TV branch: logo2 for live TV, logoUrl otherwise.
            when (model[position].contentType) {
                AppConstants.MEDIA_LIVE_TV -> //Live TV
                    Glide.with(context)
                        .load(model[position].logo2)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_nestream)
                        .error(R.drawable.placeholder_nestream)
                        .into(v.image)

                else ->
                    Glide.with(context)
                        .load(model[position].logoUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_nestream)
                        .error(R.drawable.placeholder_nestream)
                        .into(v.image)
            }



            if (model[position].isPayperView == true || model[position].isPremium == true || model[position].isAddon == true) {
                v.tagPremium.visibility = View.VISIBLE
            } else {
                v.tagPremium.visibility = View.INVISIBLE
            }
            // Badges use INVISIBLE rather than GONE, so each row keeps the same footprint whether
            // tagged or not.
            if (model[position].isOrginals == true) {
                v.tagOriginals.visibility = View.VISIBLE
            } else {
                v.tagOriginals.visibility = View.INVISIBLE
            }

            //Click
            v.itemView.setOnClickListener {
                listener.clickListener(model[position])
            }
        }
    }
}
