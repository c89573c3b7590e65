/*
 * Shows one horizontal row of media cards, capped at ten, and picks one of two card layouts for
 * each item from its content type. getItemViewType maps each Medium's contentType to a view type,
 * and onCreateViewHolder inflates the live-TV card or the default card for it. onBindViewHolder
 * reads contentType again to cast the holder to the matching class, so the two switches must stay
 * in step. Binding sets the title, loads logoUrl through Glide with a shared placeholder and error
 * image, toggles the premium and originals tags, and sends image taps to the OnItemAll callback.
 */
package com.talnera.neestream.mobile.adapters.showall

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.main.Medium

import java.util.ArrayList

/**
 * itemsList must be non-null once the adapter is attached, because the count, type and bind
 * callbacks all dereference it with !!.
 */
class MoreChildAdapter(private val onItem:OnItemAll, private val mContext:Context,private val itemsList:ArrayList<Medium>?):
    RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
    /**
     * These view type ids only need to differ from each other; every contentType except
     * MEDIA_LIVE_TV falls through to LAYOUT_MOVIE.
     */
    companion object {
        private const val LAYOUT_LIVETV = 4
        private const val LAYOUT_MOVIE = 1
    }

    /**
     * Holds the default card views; each id must exist in item_showall_more_child, or building the
     * holder fails on the non-null property.
     */
    inner class ViewHolderMovies(itemView:View):RecyclerView.ViewHolder(itemView){
        var tvTitle:TextView=itemView.findViewById(R.id.tvTitle)
        var itemImage:ImageView = itemView.findViewById(R.id.itemImage)
        var tagContainer:RelativeLayout = itemView.findViewById(R.id.rl_tag_container)
        var tagPremium:ImageView=itemView.findViewById(R.id.iv_tag_premium)
        var tagOriginals:ImageView=itemView.findViewById(R.id.iv_tag_originals)
    }
    /**
     * Looks up the same view ids as the movie holder but in item_live_child, so both layouts must
     * define all five ids.
     */
    inner class ViewHolderLiveTv(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        var itemImage: ImageView = itemView.findViewById(R.id.itemImage)
        var tagContainer: RelativeLayout = itemView.findViewById(R.id.rl_tag_container)
        var tagPremium:ImageView=itemView.findViewById(R.id.iv_tag_premium)
        var tagOriginals:ImageView=itemView.findViewById(R.id.iv_tag_originals)
    }
    /**
     * Any viewType other than LAYOUT_LIVETV gets the default card, matching the else branch in
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == LAYOUT_LIVETV) {
            val view1 = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_live_child, parent, false)
            return ViewHolderLiveTv(view1)
        } else {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_showall_more_child, parent, false)
            return ViewHolderMovies(view)
        }
    }

    // A row shows at most 10 items
    override fun getItemCount(): Int {
       // For example, a list of 7 gives 7 and a list of 25 gives 10, so positions from 10 up are
       // never bound; an empty list gives 0.
       return when (itemsList!!.size <=10) {
            true -> itemsList.size
            false -> 10
        }
    }

    /**
     * position is always below getItemCount, so it stays within the list.
     */
    override fun getItemViewType(position: Int): Int {
        val singleItem:Medium = itemsList!![position]
        return  when (singleItem.contentType) {
            AppConstants.MEDIA_LIVE_TV -> {
                LAYOUT_LIVETV
            }
            else -> {
                LAYOUT_MOVIE
            }
        }
    }

    /**
     * The cast in each branch depends on getItemViewType having picked the holder from the same
     * contentType; if an item's type changes without a notify, the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val singleItem:Medium = itemsList!![position]
        when (singleItem.contentType){
            AppConstants.MEDIA_LIVE_TV->{
                val viewHolderLiveTv = holder as ViewHolderLiveTv
                viewHolderLiveTv.tvTitle.setText(singleItem.title)
                Glide.with(mContext).load(singleItem.logoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_nestream)
                    .error(R.drawable.placeholder_nestream)
                    .into(viewHolderLiveTv.itemImage)
                // The tag shows if any of the three flags is true; a null flag fails the == true
                // test and counts as false. INVISIBLE keeps the tag's space, so the card layout
                // does not shift.
                if (singleItem.isPayperView == true || singleItem.isPremium == true || singleItem.isAddon == true){
                    viewHolderLiveTv.tagPremium.visibility=View.VISIBLE
                }else{
                    viewHolderLiveTv.tagPremium.visibility=View.INVISIBLE
                }
                // A null isOrginals counts as false, as with the premium flags.
                if (singleItem.isOrginals == true){
                    viewHolderLiveTv.tagOriginals.visibility=View.VISIBLE
                }else{
                    viewHolderLiveTv.tagOriginals.visibility=View.INVISIBLE

                }
                // Each bind replaces the listener, so a recycled card reports the item it
                // currently shows.
                viewHolderLiveTv.itemImage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onItem.clickItem(singleItem)
                    }
                })
            }
            else->{
                // Handles every content type that is not live TV.
                val viewHolderMovies = holder as ViewHolderMovies
                viewHolderMovies.tvTitle.setText(singleItem.title)
                Glide.with(mContext).load(singleItem.logoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_nestream)
                    .error(R.drawable.placeholder_nestream)
                    .into(viewHolderMovies.itemImage)
                // Uses the same premium rule as the live-TV branch.
                if (singleItem.isPayperView == true || singleItem.isPremium == true || singleItem.isAddon == true){
                    viewHolderMovies.tagPremium.visibility=View.VISIBLE
                }else{
                    viewHolderMovies.tagPremium.visibility=View.INVISIBLE
                }
                if (singleItem.isOrginals == true){
                    viewHolderMovies.tagOriginals.visibility=View.VISIBLE
                }else{
                    viewHolderMovies.tagOriginals.visibility=View.INVISIBLE

                }
                viewHolderMovies.itemImage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onItem.clickItem(singleItem)
                    }
                })
                viewHolderMovies.itemImage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onItem.clickItem(singleItem)
                    }
                })
            }
        }


    }


}
