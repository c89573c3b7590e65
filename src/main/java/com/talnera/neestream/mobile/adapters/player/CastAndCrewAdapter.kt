/*
 * Binds a list of crew entries into rows of two text fields, title and content, using the shared
 * ViewHolder from this package. The row count is the list size.
 */
package com.talnera.neestream.mobile.adapters.player

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.db.CrewDetail

class CastAndCrewAdapter(private val items: List<CrewDetail>) :
    RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving it to RecyclerView to attach the row.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_player_cast_and_crew, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.tvCastTitle.text = items[position].title
        holder.tvCastInfo.text = items[position].content

    }

    override fun getItemCount(): Int {
        return items.size
    }
}
