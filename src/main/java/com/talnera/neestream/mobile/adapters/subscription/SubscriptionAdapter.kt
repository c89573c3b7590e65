/*
 * Shows ResSubscriptionData items as subscription cards. onCreateViewHolder inflates
 * item_subscription and stores the context. onBindViewHolder fills in the title, fixed feature
 * text, price and a button label chosen by the active flag. updateSubscription swaps in a changed
 * item and redraws only its row.
 */
package com.talnera.neestream.mobile.adapters.subscription

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.ResSubscriptionData

import java.util.ArrayList

class SubscriptionAdapter(private val onSubscription: OnSubscription,private val items:ArrayList<ResSubscriptionData>) : RecyclerView.Adapter<ViewHolder>() {

    private lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_subscription, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = items[position].name
        holder.tvWatchType.text = "\u25B6  Unlimited Movies \n\u25B6  Unlimited Music \n\u25B6  Unlimited Fun"
        holder.tvPrice.text = "${items[position].price}"
        // An active item shows the subscribed label; any other item shows the subscribe-now label.
        if(items[position].active) holder.subscribe.text = context.getString(R.string.subscribed) else holder.subscribe.text = context.getString(R.string.subscribe_now)

        holder.itemView.setOnClickListener { }

    }

    override fun getItemCount(): Int = items.size

    /**
     * indexOf matches by equals, so updatedItem must compare equal to the stored item; on -1
     * nothing changes. Putting the item back at the same index keeps the list order.
     */
    fun updateSubscription(updatedItem: ResSubscriptionData) {
        val position:Int = items.indexOf(updatedItem)
        if(position > -1) {
            items.removeAt(position)
            items.add(position,updatedItem)
            notifyItemChanged(position)
        }
    }
}
