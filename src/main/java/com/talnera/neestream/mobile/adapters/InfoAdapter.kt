/*
 * Shows one information card whose text is fixed when the adapter is built. An empty string
 * instead hides the text and shows a ThreeBounce spinner in the card's progress bar.
 */
package com.talnera.neestream.mobile.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnera.neestream.mobile.R
import com.github.ybq.android.spinkit.style.ThreeBounce

/**
 * To change the text, the host must supply a new adapter, because information is a constructor
 * val.
 */
class InfoAdapter(private val information: String) : RecyclerView.Adapter<InfoAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_common_info_card, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(information)
    }

    override fun getItemCount(): Int {
        // Always one row, even when information is empty; the empty case shows the spinner rather
        // than no card.
        return 1
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(information: String) {
            val view = itemView.findViewById<View>(R.id.info_card_text) as TextView
            val view2 = itemView.findViewById<View>(R.id.info_card_image) as ImageView
            val bar: ProgressBar =
                itemView.findViewById<View>(com.braintreepayments.api.R.id.progressBar) as ProgressBar
            view.text = information
            // Empty text means content is still loading: show the spinner instead
            if (information == "") {
                // INVISIBLE rather than GONE keeps the text's space in the layout, so the card
                // does not shrink while loading.
                view.visibility = View.INVISIBLE
                val bounce = ThreeBounce()
                bounce.setColor(Color.parseColor("#d92626"))
                // Replaces the bar's default indeterminate animation with the bouncing-dots
                // drawable.
                bar.indeterminateDrawable = bounce
                bar.visibility = View.VISIBLE
            } else {
                view.visibility = View.VISIBLE
            }
        }
    }


}
