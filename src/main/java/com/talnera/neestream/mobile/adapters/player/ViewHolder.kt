/*
 * Holds the title and info text views of one cast-and-crew row, found once at creation so that
 * CastAndCrewAdapter can bind without searching the view tree.
 */
package com.talnera.neestream.mobile.adapters.player

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnera.neestream.mobile.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val tvCastTitle: TextView =
        view.findViewById(R.id.tv_player_cast_title)

    val tvCastInfo: TextView =
        view.findViewById(R.id.tv_player_cast_info)

}
