/*
 * Holds the title text and the icon view of an item_user_profile row, looked up once when the
 * holder is created.
 */
package com.talnera.neestream.mobile.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.R

class UserProfileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var tvTitle: TextView = view.findViewById(R.id.tv_name)
    var ivIcon: ImageView = view.findViewById(R.id.iv_icon)
}
