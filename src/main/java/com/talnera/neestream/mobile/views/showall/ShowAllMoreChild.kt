/*
 * Shows one group's titles in a grid and opens the detail screen of the one tapped. onCreate
 * parses the group from the "media" JSON extra, names the toolbar after it and gives its media
 * list to ShowAllMoreChildAdapter, which reports taps back through clickListener.
 */
package com.talnera.neestream.mobile.views.showall

import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.showall.OnItem
import com.talnera.neestream.mobile.adapters.showall.ShowAllMoreChildAdapter
import com.talnera.neestream.mobile.model.SortedMediaModel
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.google.gson.Gson

/**
 * "See all" for one group: the SortedMediaModel (JSON in "media") as a grid, like FavouriteActivity;
 * an item opens its detail screen.
 */
class ShowAllMoreChild : BaseAppCompatActivity(), OnItem {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourite)
        // Callers must pass the group as a serialized SortedMediaModel under "media", because both
        // the toolbar title and the grid read from it.
        val group = Gson().fromJson(intent.getStringExtra("media"), SortedMediaModel::class.java)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = group.name
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val list = findViewById<RecyclerView>(R.id.rv_show_all_more_child)
        list.setHasFixedSize(true)
        // The column count is left to Helper, given this screen and AppConstants.COLUMN_WIDTH.
        list.layoutManager = GridLayoutManager(this, Helper.calculateNoOfColumns(this, AppConstants.COLUMN_WIDTH))
        // A group whose media is null shows an empty grid instead of failing.
        list.adapter = ShowAllMoreChildAdapter(this, group.media ?: ArrayList())
    }

    /**
     * The adapter calls this for a tapped item, and openDetail comes from BaseAppCompatActivity.
     */
    override fun clickListener(media: Medium) = openDetail(media)
}
