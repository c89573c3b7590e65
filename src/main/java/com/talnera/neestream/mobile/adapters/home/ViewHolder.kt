/*
 * Holds the views that OriginalsAdapter fills from item_originals. Each field is looked up once by
 * id when the holder is built, and binding reuses those references.
 */
package com.talnera.neestream.mobile.adapters.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvTitle: TextView = view.findViewById(R.id.tv_title)
    val ivPreview: ImageView = view.findViewById(R.id.imageView)
    val tvYear: TextView = view.findViewById(R.id.tv_year)
    val tvDuration: TextView = view.findViewById(R.id.tv_duration)
    val tvGenre: TextView = view.findViewById(R.id.tv_gener)
    val premiumTag: ImageView = view.findViewById(R.id.iv_tag_premium)
}
