/*
 * Shows a named group of media, passed as JSON in the "media" extra, as a grid, and opens the
 * detail screen for any tapped item. The list handed to the adapter is group.media, which a local
 * broadcast receiver edits whenever a favourite is added or removed elsewhere. The receiver does
 * not notify the adapter, so onResume refreshes the whole grid when the screen returns to the
 * front. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.talnera.neestream.mobile.views.favourite

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.favourite.FavouriteAdapter
import com.talnera.neestream.mobile.adapters.favourite.OnItem
import com.talnera.neestream.mobile.model.SortedMediaModel
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.views.detailed.LiveTvDetailedActivity
import com.talnera.neestream.mobile.views.detailed.MoviesDetailedActivity
import com.talnera.neestream.mobile.views.detailed.SeriesDetailedActivity
import com.google.gson.Gson

import org.jetbrains.anko.startActivity

class FavouriteActivity : BaseAppCompatActivity(), OnItem {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourite)
       data = intent.getStringExtra("media")
        // group must be set here before anything reads it, since the toolbar title, the adapter
        // and the receiver all use it, and group.media must be non-null.
        group = Gson().fromJson(data, SortedMediaModel::class.java)
        val toolbar = findViewById<Toolbar>(com.braintreepayments.api.R.id.toolbar)
        toolbar.title=group.name
        toolbar.elevation = 0f
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val rv_show_all_more_child = findViewById<RecyclerView>(R.id.rv_show_all_more_child)
        rv_show_all_more_child.setHasFixedSize(true)
        adapter = FavouriteAdapter(this,group.media!!)
        rv_show_all_more_child.layoutManager = GridLayoutManager(this, Helper.calculateNoOfColumns(this, AppConstants.COLUMN_WIDTH))
        rv_show_all_more_child.adapter = adapter
        // Listens until destroyed, so favourite changes made in opened detail screens reach this
        // list, each once.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
            IntentFilter(AppConstants.BROADCAST_KEY_FAV))
    }
    private lateinit var group : SortedMediaModel
    private var data = ""
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
   lateinit var adapter : FavouriteAdapter
    private val REQ_MOVIE=100
     override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
        super.onDestroy()
    }

    // Keeps the shown list in step with favourites added or removed elsewhere
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val fav = intent.extras!!.getBoolean("fav")
            val medium= Gson().fromJson(intent.extras!!.getString("media"), Medium::class.java)
            // A false "fav" flag removes the matching item, and a true flag appends the decoded
            // item without checking whether it is already present.
            if (!fav) {
                for(i in 0 until     this@FavouriteActivity.group.media!!.size){
                    if (   this@FavouriteActivity.group.media!![i].mediaId== medium.mediaId){
                        // Only the first item with the same mediaId is removed. Returning right
                        // after removeAt also keeps the loop from reading past the shortened list.
                        this@FavouriteActivity.group.media!!.removeAt(i)
                        return
                    }
                }
            } else {
                this@FavouriteActivity.group.media!!.add(medium)

            }
        }
    }

    override fun clickListener(media: Medium) {
        System.out.print(media)
        // The detail screen is chosen by contentType. Any type other than series or live TV,
        // including unknown ones, opens the movie detail screen, and this screen stays on the back
        // stack.
        when (media.contentType) {
            AppConstants.MEDIA_MOVIES ->{
                startActivity<MoviesDetailedActivity>("media" to Gson().toJson(media))
            }
            AppConstants.MEDIA_SERIES ->{
                startActivity<SeriesDetailedActivity>("media" to Gson().toJson(media))
            }
            AppConstants.MEDIA_LIVE_TV ->{
                startActivity<LiveTvDetailedActivity>("media" to Gson().toJson(media))
            }
            else->{
                startActivity<MoviesDetailedActivity>("media" to Gson().toJson(media))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
    }
}
