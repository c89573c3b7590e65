/*
 * Binds one day's catch-up programmes into horizontal cards showing a title, a time prefixed with
 * "Time:" and a Glide-loaded poster. A tapped card hands its Catchup to the OnCatchup listener. A
 * null list displays nothing because getItemCount returns 0, so the !! in onBindViewHolder is
 * reached only when the list is non-null.
 */
package com.talnera.neestream.mobile.adapters.player.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.detail.Catchup

class LiveChildAdapter(
    private val click: OnCatchup,
    private val itemsList: List<Catchup>?
) :
    RecyclerView.Adapter<LiveChildAdapter.SingleItemRowHolder>() {

    private lateinit var mContext: Context

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SingleItemRowHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_live_catchup_child, null)
        mContext = viewGroup.context
        return SingleItemRowHolder(view)
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        val singleItem = itemsList!![i]
        holder.tvTitle.text = singleItem.title
        holder.tvTime.text = "Time:"+singleItem.catchupTime
        // DiskCacheStrategy.ALL keeps both the fetched and the cropped image on disk, and the same
        // placeholder drawable covers both the loading state and a failed load.
        Glide.with(mContext)
            .load(singleItem.posterUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .placeholder(R.drawable.placeholder_nestream)
            .error(R.drawable.placeholder_nestream)
            .into(holder.itemImage)
        // The listener is set again on every bind, so the captured singleItem always matches the
        // holder's current position after recycling.
        holder.itemView.setOnClickListener {
            click.onItemClicked(singleItem)
        }
    }

    override fun getItemCount(): Int {
        return itemsList?.size ?: 0
    }

    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        var tvTime: TextView = view.findViewById(R.id.tvTime)
        var itemImage: ImageView = view.findViewById(R.id.itemImage)

    }

}
