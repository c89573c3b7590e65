/*
 * Builds the home "all" tab from three requests, each started by the callback of the one before:
 * the user's tracked activity, then the full ALL_CONTENTS catalogue, then the HOME category list.
 * displayData merges the three results. It drops categories for tracked activities that have no
 * media, fills external categories with catalogue media and copied series episodes whose ids match
 * tracked media, and keeps only non-empty rows for AllAdapter. A failed step skips ahead so HOME
 * still loads. Item clicks open a detail screen chosen by content type.
 */
package com.talnera.neestream.mobile.views.home.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.home.AllAdapter
import com.talnera.neestream.mobile.adapters.home.OnItem
import com.talnera.neestream.mobile.model.home.ResUserTracks
import com.talnera.neestream.mobile.model.home.Response
import com.talnera.neestream.mobile.model.main.Categories
import com.talnera.neestream.mobile.model.main.Category
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.base.BaseFragment
import com.talnera.neestream.mobile.views.ParseViewModel
import com.talnera.neestream.mobile.views.detailed.LiveTvDetailedActivity
import com.talnera.neestream.mobile.views.detailed.MoviesDetailedActivity
import com.talnera.neestream.mobile.views.detailed.SeriesDetailedActivity
import com.talnera.neestream.mobile.views.detailed.series.SeasonsDetailedActivity
import com.talnera.neestream.mobile.views.home.HomeViewModel
import com.talnera.neestream.mobile.views.showall.ShowAllMore
import com.google.gson.Gson

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_home_all.*
import org.jetbrains.anko.startActivity

class AllFragment : BaseFragment(), OnItem{

    /**
     * Set only when the catalogue arrives; displayData reads it only while matching against a
     * non-empty activityList.
     */
    private lateinit var allCategories: Categories
    private lateinit var parseViewModel: ParseViewModel
    /**
     * These request codes route the shared response and error callbacks to the step of the chain
     * that answered.
     */
    private val REQ_SPOTLIGHT = 1368
    private val REQ_USER_TRACKS = 3652
    private val REQ_TABLE_ALL = 256

    /**
     * Tracked activity from the user tracks call; it stays empty if that call fails, so
     * displayData then removes and fills no category.
     */
    private var activityList: ArrayList<Response> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val homeViewModel = HomeViewModel(this)
        parseViewModel = ParseViewModel(this)
        // Starts the chain; the result returns through onResponse or onError with REQ_USER_TRACKS.
        homeViewModel.userRelatedContents(REQ_USER_TRACKS, activity!!)
        return inflater.inflate(R.layout.fragment_home_all, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Helper.setInfoCard(activity!!, "", rv_home)
    }

    private fun displayData(data: Any){
        // The fragment may be detached by the time the last request answers.
        if (activity == null)
            return
        val categories = data as Categories
        if (categories.categories!!.size > 0) {
            // A tracked activity with no media ids removes its category: activity id 5 with empty
            // mediaIds deletes category 5 from the HOME list.
            for (activity in activityList) {
                if (activity.mediaIds.isNotEmpty())
                    continue
                var count = 0
                for (category in categories.categories!!) {
                    if (category.id == activity.id) {
                        // Breaking right after removeAt leaves the for-each before its iterator
                        // can detect the change, and removes at most one category per activity.
                        categories.categories!!.removeAt(count)
                        break
                    }
                    count = count.plus(1)
                }
            }

            // count follows the index of category, so matched media go into that same entry.
            var count = 0
            for (category in categories.categories!!) {
                // External categories are filled with the media the user has tracked
                if (category.isExternal) {
                    for (activity in activityList) {

                        // For example, external category 7 and activity 7 with mediaIds [m1] add
                        // every catalogue medium with id m1 from every catalogue category, so an
                        // id listed twice in the catalogue appears twice in the row.
                        if (category.id == activity.id) {
                            for (mediaIdAct in activity.mediaIds) {

                                for (item in allCategories.categories!!) {

                                    for (movie in item.media!!) {
                                        if (movie.mediaId !== null && movie.mediaId == mediaIdAct.mediaId) {
                                            categories.categories!![count].media!!.add(movie)
                                        }
                                        // For series
                                        if(movie!!.contentType != AppConstants.MEDIA_SERIES) continue
                                        // Series also contribute episodes with a matching id,
                                        // searched season by season.
                                        if(movie!!.seasons!!.isEmpty()) continue
                                        for(season in movie!!.seasons!!){
                                            for( episode in season!!.episodes!!){
                                                if(episode!!.media!!.mediaId == mediaIdAct.mediaId){
                                                    // The episode's media is round-tripped through Gson
                                                    // to produce a separate Medium instance before it is
                                                    // added to the row.
                                                    val toJson = Gson().toJson(episode.media!!)
                                                    val fromJson = Gson().fromJson(toJson,Medium::class.java)
                                                    categories.categories!![count].media!!.add(fromJson)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                count ++
            }

            // Rows left without media, including external categories that nothing matched, are
            // dropped so the adapter gets only non-empty rows.
            val categoryList: ArrayList<Category> = arrayListOf()
            count = 0
            for (category in categories.categories!!) {
                if (categories.categories!![count].media!!.size > 0) {
                    categoryList.add(category)
                }
                count ++
            }

            categories.categories!!.clear()
            categories.categories = categoryList
        }

        val adapter = AllAdapter(this, categories)
        rv_home.setHasFixedSize(true)
        rv_home.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv_home.adapter = adapter
    }

    override fun clickHeader(category: Category) {
        // The whole category is serialised to JSON under "media" for the show-all screen.
        requireActivity().startActivity<ShowAllMore>("media" to Gson().toJson(category))
    }

    override fun clickItem(singleItem: Medium) {
        // Each detail screen receives the item as JSON plus the "INTENT_FROM" marker; a content
        // type not listed here ignores the click.
        when (singleItem.contentType) {
            AppConstants.MEDIA_MOVIES ->
                requireActivity().startActivity<MoviesDetailedActivity>("media" to Gson().toJson(singleItem), "INTENT_FROM" to "ALL_CONTENTS")
            AppConstants.MEDIA_SERIES ->
                requireActivity().startActivity<SeriesDetailedActivity>("media" to Gson().toJson(singleItem), "INTENT_FROM" to "ALL_CONTENTS")
            AppConstants.MEDIA_SERIES_SEASON ->
                requireActivity().startActivity<SeasonsDetailedActivity>("media" to Gson().toJson(singleItem), "INTENT_FROM" to "ALL_CONTENTS")
            AppConstants.MEDIA_LIVE_TV ->
                requireActivity().startActivity<LiveTvDetailedActivity>("media" to Gson().toJson(singleItem), "INTENT_FROM" to "ALL_CONTENTS")
        }
    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        super.onParseResponse(requestCode, model)
        if (activity == null)
            return

        when (requestCode) {
            REQ_SPOTLIGHT -> {
                val categories = model as Categories
                // An empty HOME list shows a message instead of the adapter.
                if (categories.categories!!.size < 1)
                    Helper.setInfoCard(activity!!, "No contents available", rv_home)
                else if (activity != null)
                    displayData(model)
            }
            REQ_TABLE_ALL -> {
                allCategories = model as Categories
                // HOME is fetched only after the catalogue is stored, because displayData reads
                // it.
                parseViewModel.fetchFrom(REQ_SPOTLIGHT, "HOME")
            }
        }
    }

    override fun onParseError(requestCode: Int, error: String) {
        super.onParseError(requestCode, error)
        if (activity == null)
            return
        when (requestCode) {
            REQ_SPOTLIGHT -> {
                Helper.setInfoCard(activity!!, error, rv_home)
            }
            // Without the full catalogue the tracked rows cannot be filled, so HOME is fetched as
            // it is without user tracks.
            REQ_TABLE_ALL -> {
                // Emptying activityList keeps displayData from reading allCategories, which was
                // never set on this path.
                activityList = arrayListOf()
                parseViewModel.fetchFrom(REQ_SPOTLIGHT, "HOME")
            }
        }
    }

    override fun onResponse(requestCode: Int, model: Any) {
        super.onResponse(requestCode, model)
        when (requestCode) {
            REQ_USER_TRACKS -> {
                activityList = (model as ResUserTracks).response
                // The catalogue is requested only after the tracks are stored, so displayData sees
                // both.
                parseViewModel.fetchFrom(REQ_TABLE_ALL, "ALL_CONTENTS")
            }
        }
    }

    override fun onError(requestCode: Int, msg: String) {
        super.onError(requestCode, msg)
        when (requestCode) {
            REQ_USER_TRACKS -> {
                // With no tracks, activityList stays empty and the catalogue is never fetched;
                // HOME is shown with only its empty rows removed.
                parseViewModel.fetchFrom(REQ_SPOTLIGHT, "HOME")
            }
        }
    }
}
