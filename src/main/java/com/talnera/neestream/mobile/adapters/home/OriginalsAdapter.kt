/*
 * Binds each Medium into the item_originals layout through the shared ViewHolder, filling the
 * title, year, duration, a scrolling genre line, a Picasso poster and a premium tag. setupGenre
 * turns the genre list into one pipe-separated string. Tapping the poster passes the item to
 * onItem.clickItem.
 */
package com.talnera.neestream.mobile.adapters.home

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.main.Genre
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.utils.Helper
import com.squareup.picasso.Picasso

import org.jetbrains.anko.singleLine

class OriginalsAdapter(click: OnItem, private val items: List<Medium>, val context: Context) : RecyclerView.Adapter<ViewHolder>() {

    var onItem: OnItem = click
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_originals, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = items[position].title
        holder.tvYear.text = items[position].year ?: "Unknown"
        // A null duration yields "00:00 | "; otherwise the formatted duration is wrapped as "|
        // value | ".
        holder.tvDuration.text = if (items[position].duration == null) "00:00 | " else "| ${Helper.formatToDigitalClock(items[position].duration!!)} | "
        holder.tvGenre.text = setupGenre(items[position].genre!!)
        // A marquee only scrolls while the TextView is selected, so this works together with the
        // ellipsize and singleLine settings below.
        holder.tvGenre.isSelected = true
        holder.tvGenre.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.tvGenre.singleLine = true
        holder.ivPreview.setOnClickListener { onItem.clickItem(items[position]) }
        // Null and empty poster URLs both show the placeholder directly; Picasso is only used for
        // a non-empty URL.
        if (items[position].posterUrl != null){
            if (items[position].posterUrl!!.isNotEmpty()){
                Picasso.get().load(items[position].posterUrl).placeholder(R.drawable.placeholder_nestream).into(holder.ivPreview)
            }else{
                holder.ivPreview.setImageDrawable(context.getDrawable(R.drawable.placeholder_nestream))
            }
        }else{
            holder.ivPreview.setImageDrawable(context.getDrawable(R.drawable.placeholder_nestream))
        }

        // isPremium and isPayperView must be non-null here, while a null isAddon counts as false.
        if (items[position].isPremium!! || items[position].isAddon == true || items[position].isPayperView!!){
            holder.premiumTag.visibility = View.VISIBLE
        }else{
            holder.premiumTag.visibility = View.INVISIBLE
        }

    }

    /**
     * For the genres Drama and Action this yields "Drama | Action"; a single genre gets no
     * separator, and an empty list gives an empty builder.
     */
    private fun setupGenre(genres: List<Genre>): StringBuilder {
        val sb = StringBuilder()
        for ((index, genre) in genres.withIndex()){
            sb.append(genre.name)
            if (genres.size > 1 && index != genres.size - 1) sb.append(" | ")
        }
        return sb
    }
    override fun getItemCount(): Int {
        return items.size
    }
}
