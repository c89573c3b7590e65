/*
 * Shows UserSettingsModel rows as a title and an icon, using the item_user_profile layout. The
 * icon is hidden, with its space kept, for models whose viewType is 0. Rows are created with the
 * supplied context rather than the parent's.
 */
package com.talnera.neestream.mobile.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.UserSettingsModel

class UserProfileAdapter(private val items : ArrayList<UserSettingsModel>, val context : Context) : RecyclerView.Adapter<UserProfileViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserProfileViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_user_profile, parent, false)
        return UserProfileViewHolder(view)
    }

    override fun onBindViewHolder(holder: UserProfileViewHolder, position: Int) {
            holder.tvTitle.text = items[position].title
            // drawable must be non-null even for rows whose icon is then hidden, or the !! throws.
            holder.ivIcon.setImageResource(items[position].drawable!!)
            // Both branches set visibility because a recycled holder may still carry the previous
            // row's state.
            if(items[position].viewType == 0){
                holder.ivIcon.visibility = View.INVISIBLE
            }else{
                holder.ivIcon.visibility = View.VISIBLE
            }

    }

    override fun getItemCount(): Int = items.size
}
