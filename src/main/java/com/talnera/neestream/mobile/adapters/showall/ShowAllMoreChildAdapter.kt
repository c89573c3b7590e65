/*
 * Shows a list of Medium items in a RecyclerView with two row layouts: live-TV items get one and
 * every other content type gets the other. getItemViewType picks a layout code from each item's
 * contentType. onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills in the title, logo image, tag visibility and click handler. The context field is set while
 * views are created and read by Glide while binding, which works because RecyclerView always
 * creates a holder before binding it.
 */
package com.talnera.neestream.mobile.adapters.showall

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

import java.util.ArrayList

class ShowAllMoreChildAdapter(
    private val listener: OnItem,
    private val model: ArrayList<Medium>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Layout codes returned by getItemViewType and compared in both create and bind; they only
     * need to differ from each other.
     */
    companion object {
        private const val LAYOUT_OTHERS = 1
        private const val LAYOUT_LIVE_TV = 4
    }

    /**
     * Set in onCreateViewHolder; reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    override fun getItemViewType(position: Int): Int {
        // Any contentType other than MEDIA_LIVE_TV falls to LAYOUT_OTHERS, so unknown types still
        // render with the generic row.
        return when (model[position].contentType) {
            AppConstants.MEDIA_LIVE_TV -> {
                LAYOUT_LIVE_TV
            }
            else -> {
                LAYOUT_OTHERS
            }
        }
    }

    override fun getItemCount(): Int {
        return this.model.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val holder: RecyclerView.ViewHolder
        val root: View

        // viewType is the value getItemViewType returned for the row being created.
        if (viewType == LAYOUT_LIVE_TV) {
            root = LayoutInflater.from(parent.context).inflate(
                R.layout.item_live_child,
                parent,
                false
            )
            context = parent.context
            holder = ViewHolderLiveTv(root)
        } else {
            root = LayoutInflater.from(parent.context).inflate(
                R.layout.item_show_more_child_others,
                parent,
                false
            )
            context = parent.context
            holder = ViewHolderOthers(root)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        // itemViewType is the type this holder was created with, so the cast below always matches
        // the holder class built in onCreateViewHolder.
        if (holder.itemViewType == LAYOUT_LIVE_TV) {

            val liveTvHoldver = holder as ViewHolderLiveTv

            liveTvHoldver.name.text = model[position].title
            // The placeholder shows while the logo loads and also when loading fails, so a missing
            // or broken logoUrl still leaves an image.
            Glide.with(this.context)
                .load(model[position].logoUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.placeholder_nestream)
                    .error(R.drawable.placeholder_nestream)
                .into(liveTvHoldver.image)


            // The premium tag covers pay-per-view, premium and add-on content
            if (!(model[position].isPayperView == true || model[position].isPremium == true || model[position].isAddon == true))
                // Comparing with == true treats null flags as false. For example, isPayperView
                // false, isPremium null and isAddon true shows the tag. INVISIBLE keeps the tag's
                // space in the layout.
                liveTvHoldver.tagPremium.visibility = View.INVISIBLE
            else liveTvHoldver.tagPremium.visibility = View.VISIBLE

            // Both branches set visibility because a recycled holder keeps whatever the previous
            // item left.
            if (model[position].isOrginals == true)
                liveTvHoldver.tagOriginals.visibility = View.VISIBLE
            else liveTvHoldver.tagOriginals.visibility = View.INVISIBLE


            // The lambda reads model[position] when tapped, using the position captured at bind
            // time.
            liveTvHoldver.itemView.setOnClickListener {
                listener.clickListener(model[position])
            }

        } else {
            val holderOthers = holder as ViewHolderOthers

            holderOthers.name.text = model[position].title
            Glide.with(this.context)
                .load(model[position].logoUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.placeholder_nestream)
                    .error(R.drawable.placeholder_nestream)
                .into(holderOthers.image)

            if (!(model[position].isPayperView == true || model[position].isPremium == true || model[position].isAddon == true))
                holderOthers.tagPremium.visibility = View.INVISIBLE
            else holderOthers.tagPremium.visibility = View.VISIBLE

            if (model[position].isOrginals == true)
                holderOthers.tagOriginals.visibility = View.VISIBLE
            else holderOthers.tagOriginals.visibility = View.INVISIBLE

            holderOthers.itemView.setOnClickListener {
                listener.clickListener(model[position])
            }

            holderOthers.itemView.setOnClickListener {
                listener.clickListener(model[position])
            }
        }

    }

    /**
     * Holder for all non-live rows; its views are looked up once when it is created, so binding
     * does no searching.
     */
    inner class ViewHolderOthers(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal val name: TextView = itemView.findViewById<TextView>(R.id.tvTitleShowMore)
        internal val image: ImageView = itemView.findViewById<ImageView>(R.id.itemImageShowMore)

        var tagContainer: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rl_tag_container)
        var tagPremium: ImageView = itemView.findViewById<ImageView>(R.id.iv_tag_premium)
        var tagOriginals: ImageView = itemView.findViewById<ImageView>(R.id.iv_tag_originals)
    }

    /**
     * Holder for live-TV rows; its title and image ids differ from the other layout, while the tag
     * ids are shared.
     */
    inner class ViewHolderLiveTv(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById<TextView>(R.id.tvTitle)
        val image: ImageView = itemView.findViewById<ImageView>(R.id.itemImage)


        var tagContainer: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rl_tag_container)
        var tagPremium: ImageView = itemView.findViewById<ImageView>(R.id.iv_tag_premium)
        var tagOriginals: ImageView = itemView.findViewById<ImageView>(R.id.iv_tag_originals)
    }


}
