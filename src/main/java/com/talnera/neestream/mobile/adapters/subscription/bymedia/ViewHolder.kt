/*
 * Holds the text views of one item_subscription row, looked up once when the row is inflated. The
 * adapter then sets name, description, price, validity and the subscribe label on every bind.
 */
package com.talnera.neestream.mobile.adapters.subscription.bymedia

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvTitle: TextView = view.findViewById(R.id.tv_subscription_title)
    val tvWatchType: TextView = view.findViewById(R.id.tv_subscription_watchtype)
    val tvPrice: TextView = view.findViewById(R.id.tv_subscription_price)
    val tvValidity: TextView = view.findViewById(R.id.tv_validity)
    val subscribe: TextView = view.findViewById<TextView>(R.id.textView10)
}
