/*
 * Holds the four TextViews of one subscription row, found once when the holder is created so
 * SubscriptionAdapter's binding can set them directly.
 */
package com.talnera.neestream.mobile.adapters.subscription

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.R

class ViewHolder(view: View):RecyclerView.ViewHolder(view) {
    val tvTitle:TextView = view.findViewById(R.id.tv_subscription_title)
    val tvWatchType:TextView = view.findViewById(R.id.tv_subscription_watchtype)
    val tvPrice:TextView = view.findViewById(R.id.tv_subscription_price)
    val subscribe:TextView = view.findViewById(R.id.textView10)
}
