/*
 * Shows subscription packages as RecyclerView rows and decides what a tap on a row does. Packages
 * that are already activated, and packType 2 packages while another pack is active, only show a
 * toast; every other tap is passed to the OnSubscription callback with that package. The adapter
 * works directly on the caller's list, so updateSubscription swaps one entry in place by id and
 * redraws only that row. Context is captured in onCreateViewHolder, so binding relies on a view
 * holder having been created first.
 */
package com.talnera.neestream.mobile.adapters.subscription.bymedia

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.subscription.OnSubscription
import com.talnera.neestream.mobile.model.payments.ResSubscripitionBymedia

class SubscriptionAdapterByMedia(
    private val onSubscription: OnSubscription,
    private val items: ArrayList<ResSubscripitionBymedia.PackageObject>,
    private var isAnyOtherPackActive: Boolean
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Set from the parent on every onCreateViewHolder call; binding and the click toasts read it,
     * so it must not be used before the first view holder exists.
     */
    private lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_subscription, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvTitle.text = items[position].name
        holder.tvWatchType.text = items[position].description
        holder.tvPrice.text = "${items[position].price}"
        // Validity is shown as a count with a fixed suffix, e.g. 30 becomes "30 Days".
        holder.tvValidity.text = "${items[position].validity} Days"

        // The button label depends only on the activated flag.
        if (items[position].activated){
            holder.subscribe.text = context.getString(R.string.subscribed)
        } else{
            holder.subscribe.text = context.getString(R.string.subscribe_now)
        }

        Log.d("PAY==","PAY== ${items[position].name}")

        // Checks run in order: an activated package only toasts; otherwise a packType 2 package is
        // refused while isAnyOtherPackActive is true; anything else goes to onSubscriptionClick.
        holder.itemView.setOnClickListener {
            if (items[position].activated){
                Toast.makeText(context, "Already subscribed to ${items[position].name}", Toast.LENGTH_SHORT).show()
            }else{
                if (items[position].packType == 2 && isAnyOtherPackActive){
                    Toast.makeText(context, "FAILED TO SUBSCRIBE !! \n You already have an active premium pack", Toast.LENGTH_SHORT).show()
                }else {
                    onSubscription.onSubscriptionClick(items[position])
                }
            }
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Replaces the first item with a matching id at the same index and notifies only that
     * position. With no match, the list and view stay unchanged. The break means later items with
     * the same id are left alone.
     */
    fun updateSubscription(updatedItem: ResSubscripitionBymedia.PackageObject) {
        val size = items.size
        for (i in 0 until size) {
            val item: ResSubscripitionBymedia.PackageObject = items[i]
            if (item.id == updatedItem.id) {
                items.removeAt(i)
                items.add(i, updatedItem)
                notifyItemChanged(i)
                break
            }
        }
    }


}
