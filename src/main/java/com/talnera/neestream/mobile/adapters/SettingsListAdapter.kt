package com.talnera.neestream.mobile.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.UserSettingsModel

class SettingsListAdapter(
    private val listener : OnItem,
    private val settingsModels : ArrayList<UserSettingsModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val LAYOUT_SETTINGS = 0
        private const val LAYOUT_COPYRIGHT = 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position != itemCount - 1) LAYOUT_SETTINGS else LAYOUT_COPYRIGHT
    }

    override fun getItemCount(): Int {
        return settingsModels.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        if(viewType == LAYOUT_SETTINGS){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_profile, parent,false)
            holder = ViewHolderSettings(view)
        }else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_copyrights, parent, false)
            holder = ViewHolderCopyright(view)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder.itemViewType == LAYOUT_SETTINGS){
            (holder as ViewHolderSettings).name.text = settingsModels[position].title
            holder.image.setImageResource(settingsModels[position].drawable!!)
            holder.itemView.setOnClickListener {
                // The list is read at tap time with the position captured in this bind.
                listener.clickListener(settingsModels[position])
            }
        }else{
            (holder as ViewHolderCopyright).copyright.text = settingsModels[position].title
        }
    }

    inner class ViewHolderSettings(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val image: ImageView = itemView.findViewById(R.id.iv_icon)
    }

    inner class ViewHolderCopyright(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var copyright: TextView = itemView.findViewById(R.id.tv_copyright)
    }
}
