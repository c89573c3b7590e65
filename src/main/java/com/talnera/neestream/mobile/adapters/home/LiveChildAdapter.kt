/*
 * Shows up to ten media cards from one list, each with a title, a Glide-loaded logo and badges for
 * paid or original content, and hands a tapped card to the OnItemAll listener. The context saved
 * when a holder is created is the one Glide uses while binding, and RecyclerView always creates a
 * holder before binding it.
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
import com.talnera.neestream.mobile.adapters.showall.OnItemAll
import com.talnera.neestream.mobile.model.main.Medium

class LiveChildAdapter(
    private val click: OnItemAll,
    private val itemsList: ArrayList<Medium>?
) : RecyclerView.Adapter<LiveChildAdapter.SingleItemRowHolder>() {

    /**
     * Assigned in onCreateViewHolder; because it is lateinit, reading it before any holder exists
     * would throw.
     */
    lateinit var mContext: Context

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        var itemImage: ImageView = view.findViewById(R.id.itemImage)
        var tagContainer: RelativeLayout = view.findViewById(R.id.rl_tag_container)
        var tagPremium: ImageView = view.findViewById(R.id.iv_tag_premium)
        var tagOriginals: ImageView = view.findViewById(R.id.iv_tag_originals)

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SingleItemRowHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_live_child, null)
        mContext = viewGroup.context
        return SingleItemRowHolder(view)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {

        // position is always below getItemCount, which never exceeds the list size, so this index
        // stays in range.
        val singleItem: Medium = itemsList!![position]

        //Premium tag
        if (singleItem.isPayperView == true || singleItem.isPremium == true || singleItem.isAddon == true) {
            // The flags are nullable, so only an explicit true shows a badge; null counts as
            // false. Both branches set visibility because holders are reused, and INVISIBLE keeps
            // the badge's space in the layout.
            holder.tagPremium.visibility = View.VISIBLE
        } else {
            holder.tagPremium.visibility = View.INVISIBLE
        }

        //Originals tag
        if (singleItem.isOrginals == true) {
            holder.tagOriginals.visibility = View.VISIBLE
        } else {
            holder.tagOriginals.visibility = View.INVISIBLE
        }

        holder.tvTitle.text = singleItem.title

        // The placeholder shows while loading, and the same drawable replaces a failed load.
        // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
        Glide.with(mContext)
            .load(singleItem.logoUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .placeholder(R.drawable.placeholder_nestream)
            .error(R.drawable.placeholder_nestream)
            .into(holder.itemImage)

        // The listener is replaced on every bind, so a recycled holder reports the item it now
        // shows.
        holder.itemView.setOnClickListener {
            click.clickItem(singleItem)
        }
    }


    /**
     * Shows at most 10 items.
     */
    override fun getItemCount(): Int {
        // Caps the row at ten: 14 items give 10 cards, 7 give 7. LiveTvAdapter shows its More
        // button exactly when the list is longer than this cap.
        return if (itemsList!!.size <= 10) itemsList.size else 10
    }

}
