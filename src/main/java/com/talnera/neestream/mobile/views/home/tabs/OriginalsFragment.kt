/*
 * Loads the "ORIGINALS_CONTENTS" categories through ParseViewModel and shows them in rv_home.
 * onCreateView starts the fetch, and the answer comes back to onParseResponse or onParseError,
 * matched by REQ_FETCH_ORGINALS. Only a non-empty result reaches displayData, which builds a
 * NewOriginalAdapter from the language-filtered categories. The fragment is also the adapter's
 * OnItem callback, so a tap on a header or an item opens a screen and passes the tapped object to
 * it as JSON under the "media" extra.
 */
package com.talnera.neestream.mobile.views.home.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.home.NewOriginalAdapter
import com.talnera.neestream.mobile.adapters.home.OnItem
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
import com.talnera.neestream.mobile.views.showall.ShowAllMore
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_home_orginals.*

import org.jetbrains.anko.startActivity

class OriginalsFragment : BaseFragment(), OnItem {


    /**
     * Request code sent with the fetch. The handlers below ignore results that carry any other
     * code.
     */
    private val REQ_FETCH_ORGINALS = 2365

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val originalView = inflater.inflate(R.layout.fragment_home_orginals, container, false)

        // The view model gets this fragment as its listener, so its results arrive at the onParse*
        // overrides below.
        val parseViewModel = ParseViewModel(this)
        parseViewModel.fetchFrom(REQ_FETCH_ORGINALS, "ORIGINALS_CONTENTS")

        return originalView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, when the synthetic rv_home lookup can find the view. It
        // sets the info card on rv_home with an empty message before any result is handled.
        Helper.setInfoCard(activity!!, "", rv_home)

    }

    private fun displayData(contents: Categories) {


        // Every category's media goes into one list only to count what the language filter keeps;
        // the adapter still gets the grouped Categories. contents.categories and each category's
        // media must be non-null, or the !! throws.
        val media : ArrayList<Medium> = arrayListOf()

        for (c: Category in contents.categories!!) {
            media.addAll(c.media!!)
        }

        // Counts only media left after the language filter, across every category. If none remain,
        // a message replaces the list.
        if (Helper.filterLanguage(media, activity!!.baseContext).size < 1) {
            Helper.setInfoCard(activity!!, getString(R.string.no_contents_for_lang), rv_home)
            return
        }


        rv_home.setHasFixedSize(true)
        val mediaAdapter = NewOriginalAdapter(this, Helper.filterLanguage(contents, activity!!.baseContext))
        rv_home.adapter = mediaAdapter
    }

    override fun clickHeader(category: Category) {

        // The whole category, serialized with Gson, goes to ShowAllMore as the "media" string
        // extra.
        requireActivity().startActivity<ShowAllMore>("media" to Gson().toJson( category))

    }

    override fun clickItem(singleItem: Medium) {
        // A contentType that matches none of the four constants opens nothing.
        when (singleItem.contentType) {
            AppConstants.MEDIA_MOVIES -> requireActivity().startActivity<MoviesDetailedActivity>("media" to Gson().toJson(singleItem))
            AppConstants.MEDIA_SERIES -> requireActivity().startActivity<SeriesDetailedActivity>("media" to Gson().toJson(singleItem))
            AppConstants.MEDIA_SERIES_SEASON -> requireActivity().startActivity<SeasonsDetailedActivity>("media" to Gson().toJson(singleItem))
            AppConstants.MEDIA_LIVE_TV -> requireActivity().startActivity<LiveTvDetailedActivity>("media" to Gson().toJson(singleItem))

        }
    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        super.onParseResponse(requestCode, model)
        // A result that arrives after the fragment has left its activity is dropped, since the
        // activity!! calls below would throw.
        if (activity == null) return
        if (requestCode == REQ_FETCH_ORGINALS) {
            // For this request code the model must be a Categories, or the cast throws
            // ClassCastException. An empty list shows a fixed message instead of the adapter.
            val categories = model as Categories
            if (categories.categories!!.size < 1) {
                Helper.setInfoCard(activity!!, "No contents available", rv_home)
            } else
                if (activity != null) {
                    displayData(categories)
                }
        }


    }

    override fun onParseError(requestCode: Int, error: String) {
        super.onParseError(requestCode, error)
        if (activity == null) return
        if (requestCode == REQ_FETCH_ORGINALS) {
            Helper.setInfoCard(activity!!, error, rv_home)

        }
    }
}
