/*
 * onCreate builds one SortedMediaModel row per genre from the Category's media and hands the rows
 * to ShowAllMoreAdapter, which reports taps back through clickHeader and clickItem. openDetail is
 * a module-internal Context extension that sends a Medium to the detail activity for its content
 * type.
 */
package com.talnera.neestream.mobile.views.showall

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.showall.OnItemAll
import com.talnera.neestream.mobile.adapters.showall.ShowAllMoreAdapter
import com.talnera.neestream.mobile.model.SortedMediaModel
import com.talnera.neestream.mobile.model.main.Category
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.views.detailed.LiveTvDetailedActivity
import com.talnera.neestream.mobile.views.detailed.MoviesDetailedActivity
import com.talnera.neestream.mobile.views.detailed.SeriesDetailedActivity
import com.talnera.neestream.mobile.views.detailed.series.SeasonsDetailedActivity
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_more.*
import org.jetbrains.anko.startActivity

/**
 * "See all" for one home row: the row's Category (JSON in "media") grouped by genre, as MoreActivity
 * does; a genre header opens ShowAllMoreChild, an item its detail screen.
 */
class ShowAllMore : AppCompatActivity(), OnItemAll {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more)
        // The media extra must hold Category JSON, and its name becomes the title.
        val category = Gson().fromJson(intent.getStringExtra("media"), Category::class.java)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0f
        supportActionBar!!.title = category.name

        // A null media list counts as empty, which gives no rows.
        val all = category.media.orEmpty()
        // Genres are collected from every item, duplicates are dropped by data-class equality, and
        // the result then goes through Helper.removeDuplicates; e.g. items tagged [Drama] and
        // [Drama, Comedy] give Drama and Comedy.
        val genres = Helper.removeDuplicates(ArrayList(all.flatMap { it.genre.orEmpty() }.distinct()))
        val rows = ArrayList(genres.map { genre ->
            SortedMediaModel().apply {
                id = genre.id
                name = genre.name
                // Matching is by genre id, so an item in two genres lands in two rows; in the
                // example, the Drama row holds both items and the Comedy row holds one.
                media = ArrayList(all.filter { m -> m.genre.orEmpty().any { it.id == genre.id } })
            }
        })
        rv_show_all_more.setHasFixedSize(true)
        rv_show_all_more.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_show_all_more.adapter = ShowAllMoreAdapter(this, this, rows)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun clickHeader(data: SortedMediaModel) {
        // The whole row, with its media, goes as JSON under media.
        startActivity<ShowAllMoreChild>("media" to Gson().toJson(data))
    }

    override fun clickItem(singleItem: Medium) = openDetail(singleItem)
}

/** Opens the detail screen for the media's content type: 2 series, 3 episode, 4 live TV, else movie. */
internal fun Context.openDetail(media: Medium) {
    // Every target gets the whole Medium as JSON under the media key.
    val json = Gson().toJson(media)
    when (media.contentType) {
        AppConstants.MEDIA_SERIES -> startActivity<SeriesDetailedActivity>("media" to json)
        AppConstants.MEDIA_SERIES_SEASON -> startActivity<SeasonsDetailedActivity>("media" to json)
        AppConstants.MEDIA_LIVE_TV -> startActivity<LiveTvDetailedActivity>("media" to json)
        else -> startActivity<MoviesDetailedActivity>("media" to json)
    }
}
