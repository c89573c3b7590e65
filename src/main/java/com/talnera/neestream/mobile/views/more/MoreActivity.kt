/*
 * Shows one category's media grouped by genre: the category arrives as JSON in the "media" extra,
 * together with a "contentType" number. onCreate reads both extras before displayData runs,
 * because displayData compares them to decide whether any media are shown. displayData builds one
 * genre group per distinct genre and hands the list to ShowAllMoreAdapter in a vertical
 * RecyclerView. The adapter reports taps back through OnItemAll, and both callbacks pass the
 * tapped data on as JSON to the next screen.
 */
package com.talnera.neestream.mobile.views.more

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.showall.OnItemAll
import com.talnera.neestream.mobile.adapters.showall.ShowAllMoreAdapter
import com.talnera.neestream.mobile.model.SortedMediaModel
import com.talnera.neestream.mobile.model.main.Category
import com.talnera.neestream.mobile.model.main.Genre
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.views.detailed.LiveTvDetailedActivity
import com.talnera.neestream.mobile.views.detailed.MoviesDetailedActivity
import com.talnera.neestream.mobile.views.detailed.SeriesDetailedActivity
import com.talnera.neestream.mobile.views.showall.ShowAllMoreChild
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_more.*
import org.jetbrains.anko.startActivity

class MoreActivity : AppCompatActivity(), OnItemAll {

    private lateinit var category: Category
    private var contentType: Int = 0

    /**
     * Gives the lateinit property a placeholder value; onCreate replaces it with the category
     * parsed from the intent.
     */
    init {
        category = Category()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0f

        contentType = intent.getIntExtra("contentType", 0)
        val media = intent.getStringExtra("media")
        category = Gson().fromJson(media, Category::class.java)
        displayData()
    }

    private fun displayData() {
        val modelMedia = ArrayList<Medium>()
        // Media are used only when the category's contentType equals the one passed in the intent;
        // otherwise the list stays empty, no title is set and the adapter gets no groups.
        if (category.contentType != null && category.contentType == contentType) {
            modelMedia.addAll(category.media!!)
        }

        if (modelMedia.isNotEmpty()) {
            // The toolbar title comes from the first medium's categoryName, not from the category
            // object.
            supportActionBar!!.title = modelMedia[0].categoryName
        }

        /*Collect the distinct genres of all media*/
        val modelGenreList = ArrayList<Genre>()
        for (media in modelMedia) {
            // Any medium whose genre list is null throws here. Duplicates are dropped by Genre
            // equality.
            for (genre in media.genre!!) {
                if (!modelGenreList.contains(genre)) {
                    modelGenreList.add(genre)
                }
            }
        }

        /*Group media by genre*/
        var sortedMediaModels = ArrayList<SortedMediaModel>()
        for (genre in Helper.removeDuplicates(modelGenreList)) {
            var sortedMediaModel = SortedMediaModel()
            sortedMediaModel.id = genre.id
            sortedMediaModel.name = genre.name

            val localMedia = ArrayList<Medium>()
            for (media in modelMedia) {
                for (mediaGenre in media.genre!!) {
                    // Media are matched to a group by genre id, so one medium can appear in
                    // several groups: A with genres 1 and 2 plus B with genre 2 gives group 1 =
                    // [A] and group 2 = [A, B].
                    if (mediaGenre.id == genre.id) {
                        localMedia.add(media)
                    }
                }
            }

            sortedMediaModel.media = localMedia
            // contains relies on SortedMediaModel's equality, so an equal group already in the
            // list is not added again.
            if (!sortedMediaModels.contains(sortedMediaModel)) {
                sortedMediaModels.add(sortedMediaModel)
            }
        }

        rv_show_all_more.setHasFixedSize(true)
        val adapter = ShowAllMoreAdapter(this, this, sortedMediaModels)
        rv_show_all_more.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_show_all_more.adapter = adapter

    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed()
        return true
    }

    override fun clickHeader(data: SortedMediaModel) {
        print(data)
        // Opens the child list with the whole genre group, its media included, serialized under
        // the "media" key.
        startActivity<ShowAllMoreChild>("media" to Gson().toJson(data))
    }

    override fun clickItem(media: Medium) {
        // Series and live TV get their own detail screens; every other contentType, null included,
        // opens the movie detail screen.
        when (media.contentType) {
            AppConstants.MEDIA_SERIES -> startActivity<SeriesDetailedActivity>("media" to Gson().toJson(media))
            AppConstants.MEDIA_LIVE_TV -> startActivity<LiveTvDetailedActivity>("media" to Gson().toJson(media))
            else -> startActivity<MoviesDetailedActivity>("media" to Gson().toJson(media))
        }
    }
}
