/*
 * Shared row holder for both plan adapters; it looks up the five text views once per row so binds
 * avoid repeated findViewById calls.
 */
package com.talnera.neestream.mobile.adapters.myplan

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnera.neestream.mobile.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvTitle: TextView = view.findViewById(R.id.tv_subscription_title)
    val tvWatchType: TextView = view.findViewById(R.id.tv_subscription_watchtype)
    val tvPrice: TextView = view.findViewById(R.id.tv_subscription_price)
    val subscribe: TextView = view.findViewById(R.id.textView10)
    /**
     * Both row layouts must contain every one of these ids, since each property is a non-null
     * TextView.
     */
    val tvValidity: TextView = view.findViewById(R.id.tv_validity)
}
