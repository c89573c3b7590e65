/*
 * Lists subscription packs in item_subscription rows and decides what a tap does. Each bind fills
 * in the name, description, price and validity, plus a button label chosen by subscribed. The
 * click handler then either shows a toast or forwards the pack to OnSubscription, checking its
 * cases in a fixed priority order.
 */
package com.talnera.neestream.mobile.adapters.myplan

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.ResSubscriptionData

class RecommendedAdapter(
    private val subscribed: Boolean,
    private val onSubscription: OnSubscription,
    private val items: List<ResSubscriptionData>,
    private var isAnyOtherPackActive: Boolean
) :
    RecyclerView.Adapter<ViewHolder>() {
    /**
     * Set in onCreateViewHolder from the parent, so it is ready before any bind uses it for
     * strings and toasts.
     */
    private lateinit var context: Context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_subscription, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = items[position].name
        holder.tvWatchType.text = items[position].description
        holder.tvPrice.text = items[position].price.toString()
        holder.subscribe.text = context.getString(if (subscribed) R.string.subscribed else R.string.subscribe_now)
        // Validity is shown as a number followed by Days; for example, 30 becomes "30 Days".
        holder.tvValidity.text = "${items[position].validity.toString()} Days"


        holder.itemView.setOnClickListener {
            // Checks run in order. A subscribed list only ever shows a toast. Otherwise a pack
            // with packType 2 is refused while isAnyOtherPackActive is true. Every other tap goes
            // to onSubscriptionClick.
            when {
                subscribed -> {

                    val toast =
                        Toast.makeText(context, "Already subscribed to ${items[position].name}", Toast.LENGTH_SHORT)
                    toast.show()
                }
                (items[position].packType == 2 && isAnyOtherPackActive) -> {
                    val toast =
                        Toast.makeText(
                            context,
                            "FAILED TO SUBSCRIBE !! \n You already have an active premium pack",
                            Toast.LENGTH_SHORT
                        )
                    toast.show()

                }
                else -> onSubscription.onSubscriptionClick(items[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
