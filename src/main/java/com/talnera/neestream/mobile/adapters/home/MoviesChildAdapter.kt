/*
 * Shows a horizontal row of Medium items, capped at ten. Each row shows the title, a Glide-loaded
 * logo and two tags: a premium tag (pay-per-view, premium or add-on) and an originals tag. A tap
 * passes that item to the MovieOnItem callback.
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
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.main.Medium

class MoviesChildAdapter(private val onItem: MovieOnItem, private val itemsList: ArrayList<Medium>?) : RecyclerView.Adapter<MoviesChildAdapter.SingleItemRowHolder>() {

    /**
     * Set in onCreateViewHolder and read by Glide in onBindViewHolder, so it relies on
     * RecyclerView creating a holder before binding one.
     */
    lateinit var context: Context

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SingleItemRowHolder {
        val view =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_movies_child, null)
        context = viewGroup.context
        return SingleItemRowHolder(view)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        val singleItem = itemsList!![i]
        when {
            // Each flag is nullable, so only an explicit true shows the tag. INVISIBLE keeps the
            // tag's layout space reserved.
            singleItem.isPayperView == true || singleItem.isPremium == true || singleItem.isAddon == true -> holder.tagPremium.visibility = View.VISIBLE
            else -> holder.tagPremium.visibility = View.INVISIBLE
        }
        // A null isOrginals falls to the else branch and hides the tag.
        when (singleItem.isOrginals) {
            true -> holder.tagOriginals.visibility = View.VISIBLE
            else -> holder.tagOriginals.visibility = View.INVISIBLE
        }

        holder.tvTitle.text = singleItem.title

        // image
        Glide.with(context)
            .load(singleItem.logoUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .placeholder(R.drawable.placeholder_nestream)
            .error(R.drawable.placeholder_nestream)
            .into(holder.itemImage)
        // The listener is set again on every bind, so a recycled row reports the item it currently
        // shows.
        holder.itemView.setOnClickListener {
            onItem.clickItem(singleItem)
        }
    }

    override fun getItemCount(): Int {
        // Limits the row to at most ten items, for example 15 items give 10 rows and 7 items give
        // 7. A null list throws here.
        return if (itemsList!!.size <= 10) {
            itemsList?.size!!
        } else
            10
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        var itemImage: ImageView = view.findViewById(R.id.itemImage)
        var tagContainer: RelativeLayout = view.findViewById(R.id.rl_tag_container)
        var tagPremium: ImageView = view.findViewById(R.id.iv_tag_premium)
        var tagOriginals: ImageView = view.findViewById(R.id.iv_tag_originals)
    }
}
