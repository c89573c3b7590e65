/*
 * Shows live TV content as rows grouped by genre. onCreateView requests "LIVE_CONTENTS" under
 * REQ_LIVE_TV, and the result comes back through onParseResponse or onParseError, which check that
 * code first. displayData groups one category's media by genre, filters the rows by language
 * through Helper and binds a LiveTvAdapter. The adapter calls clickHeader and clickItem, which
 * serialise the tapped row or medium to JSON and open the matching screen.
 */
package com.talnera.neestream.mobile.views.home.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.home.LiveTvAdapter
import com.talnera.neestream.mobile.adapters.showall.OnItemAll
import com.talnera.neestream.mobile.model.SortedMediaModel
import com.talnera.neestream.mobile.model.main.Categories
import com.talnera.neestream.mobile.model.main.Genre
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.base.BaseFragment
import com.talnera.neestream.mobile.views.ParseViewModel
import com.talnera.neestream.mobile.views.detailed.LiveTvDetailedActivity
import com.talnera.neestream.mobile.views.detailed.MoviesDetailedActivity
import com.talnera.neestream.mobile.views.detailed.SeriesDetailedActivity
import com.talnera.neestream.mobile.views.showall.ShowAllMoreChild
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_home_live.*

import org.jetbrains.anko.startActivity

class LiveTvFragment : BaseFragment(), OnItemAll {

    /**
     * Tags this fragment's fetch, so onParseResponse and onParseError ignore results that carry
     * any other request code.
     */
    private val REQ_LIVE_TV = 4368

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Starts the request each time the view is created; its result is matched by REQ_LIVE_TV
        // in the callbacks below.
        ParseViewModel(this).fetchFrom(REQ_LIVE_TV, "LIVE_CONTENTS")
        return inflater.inflate(R.layout.fragment_home_live, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Puts the info card on the list before any response has been handled.
        Helper.setInfoCard(activity!!, "", rv_home_live)
    }

    private fun displayData(categories: Categories) {

        // The media of the last live TV category is used
        var filterMap: List<Medium> = ArrayList()
        // If no category has the live TV content type, filterMap stays empty, so no rows are built
        // and the language check below shows the no-contents card.
        categories.categories!!.filter { /*Live Tv*/ it.contentType == AppConstants.MEDIA_LIVE_TV }.forEach { filterMap = it.media!! }
        val genreList = ArrayList<Genre>()
        
        // Collects each genre once, in the order first met; a medium with a null genre list throws
        // here.
        filterMap.forEach {
            it.genre!!.forEach { genre ->
                if (!genreList.contains(genre))
                    genreList.add(genre)
            }
        }

        val uniqueGenre = Helper.removeDuplicates(genreList)
        val tempList = ArrayList<SortedMediaModel>()
        // Builds one row per genre holding every medium tagged with it, so a medium appears once
        // in each of its genres. Example: A with genres g1 and g2, and B with g2, give rows g1 [A]
        // and g2 [A, B].
        uniqueGenre.forEach { genreData ->
            val model = SortedMediaModel()
            model.id = genreData.id
            model.name = genreData.name

            val tempMediaList = ArrayList<Medium>()
            filterMap.forEach {
                it.genre!!.filter { genre -> genre.id == genreData.id }.forEach { _ ->
                    tempMediaList.add(it)
                }
            }

            model.media = tempMediaList
            if (!tempList.contains(model))
                tempList.add(model)
        }

        val filteredResponse = Helper.filterLanguageSortedMedia(tempList, activity!!.baseContext)

        // An empty result after the language filter shows the card instead of binding an adapter.
        if (filteredResponse.size < 1) {
            Helper.setInfoCard(activity!!, "No contents available \n for the selected languages", rv_home_live)
        } else {
            val adapter = LiveTvAdapter(this, Helper.filterLanguageSortedMedia(tempList, activity!!.baseContext))
            rv_home_live.setHasFixedSize(true)
            rv_home_live.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            rv_home_live.adapter = adapter
        }

    }

    override fun clickHeader(data: SortedMediaModel) {
        val mediaJson = Gson().toJson(data)
        requireActivity().startActivity<ShowAllMoreChild>("media" to mediaJson)

    }

    /**
     * Media of any other content type fall into the empty else branch, so tapping them opens
     * nothing.
     */
    override fun clickItem(singleItem: Medium) {
        // Content types: 1 movies, 2 series, 4 live TV
        when (singleItem.contentType) {
            AppConstants.MEDIA_MOVIES -> {
                val mediaJson = Gson().toJson(singleItem)
                requireActivity().startActivity<MoviesDetailedActivity>("media" to mediaJson)
            }
            AppConstants.MEDIA_SERIES -> {
                val mediaJson = Gson().toJson(singleItem)
                requireActivity().startActivity<SeriesDetailedActivity>("media" to mediaJson)
            }
            AppConstants.MEDIA_LIVE_TV -> {
                val mediaJson = Gson().toJson(singleItem)
                requireActivity().startActivity<LiveTvDetailedActivity>("media" to mediaJson)
            }
            else -> {
            }
        }
    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        super.onParseResponse(requestCode, model)
        // Stops once the fragment has no host activity, since the steps below dereference activity
        // with !!.
        if (activity == null)
            return

        if (requestCode == REQ_LIVE_TV) {

            // The cast throws if a response with this code is not a Categories object.
            val response = model as Categories
            // An empty category list shows the card without calling displayData.
            if (response.categories!!.size < 1) {
                Helper.setInfoCard(activity!!, "No contents available", rv_home_live)
            } else {
                activity?.let { displayData(response) }
            }
        }
    }

    override fun onParseError(requestCode: Int, error: String) {
        super.onParseError(requestCode, error)
        if (activity == null)
            return
        if (requestCode == REQ_LIVE_TV)
            Helper.setInfoCard(activity!!, error, rv_home_live)
    }

}
