/*
 * Lists the packs the user holds in item_subscribed rows, showing name, description, price and
 * remaining days. Taps are forwarded to OnSubscription only when subscribed is false.
 */
package com.talnera.neestream.mobile.adapters.myplan

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.ResSubscriptionData

class SubscribedAdapter(
    private val subscribed: Boolean,
    private val onSubscription: OnSubscription,
    private val items: List<ResSubscriptionData>
) :
    RecyclerView.Adapter<ViewHolder>() {
    /**
     * Captured from the parent in onCreateViewHolder before any bind reads it.
     */
    private lateinit var context: Context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_subscribed, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = items[position].name
        holder.tvWatchType.text = items[position].description
        holder.tvPrice.text = items[position].price.toString()
        holder.subscribe.text = context.getString(R.string.subscribed)
        // This replaces the text set just above, so the label shows remaining days; for example,
        // remainingDays 12 gives "12 days".
        holder.subscribe.text = "${items[position].remainingDays.toString()} days"


        holder.itemView.setOnClickListener {

            // When subscribed is true, taps do nothing.
            if (!subscribed)
                onSubscription.onSubscriptionClick(items[position])
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
