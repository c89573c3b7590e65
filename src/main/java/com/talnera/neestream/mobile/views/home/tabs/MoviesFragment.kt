/*
 * Shows movies as rows grouped by genre and ordered by the genre's seqorder. onCreateView requests
 * "MOVIES_CONTENTS" under REQ_MOVIES, and onParseResponse hands a matching Categories result to
 * displayData. displayData builds the rows, applies the language filter from Helper and binds a
 * MoviesAdapter. Header taps open the row in ShowAllMoreChild and item taps open
 * MoviesDetailedActivity, both passing the data as a JSON "media" extra.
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
import com.talnera.neestream.mobile.adapters.home.MovieOnItem
import com.talnera.neestream.mobile.adapters.home.MoviesAdapter
import com.talnera.neestream.mobile.model.SortedMediaModel
import com.talnera.neestream.mobile.model.main.Categories
import com.talnera.neestream.mobile.model.main.Genre
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.base.BaseFragment
import com.talnera.neestream.mobile.views.ParseViewModel
import com.talnera.neestream.mobile.views.detailed.MoviesDetailedActivity
import com.talnera.neestream.mobile.views.showall.ShowAllMoreChild
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_home_movies.*

import org.jetbrains.anko.startActivity

class MoviesFragment : BaseFragment(), MovieOnItem {

    /**
     * Only callbacks carrying this code update rv_home_movies.
     */
    private val REQ_MOVIES = 3368

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ParseViewModel(this).fetchFrom(REQ_MOVIES, "MOVIES_CONTENTS")
        return inflater.inflate(R.layout.fragment_home_movies, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Helper.setInfoCard(activity!!, "", rv_home_movies)
    }

    private fun displayData(categories: Categories) {

        // Movie categories (content type 1), media with category id 3 only
        val filterMap = categories.categories!!.filter { it.contentType == AppConstants.MEDIA_MOVIES }.flatMap { category ->
            category.media!!.filter { it.categoryId == AppConstants.CATEGORY_MOVIES }
        }

        val genreList = ArrayList<Genre>()

        filterMap.forEach {
            it.genre!!.forEach { genre ->
                if (!genreList.contains(genre))
                    genreList.add(genre)
            }
        }

        // sortedBy is stable, so genres with equal seqorder keep the order in which they were
        // first met in the media.
        val uniqueGenre = Helper.removeDuplicates(genreList).sortedBy { it.seqorder }

        val tempList = ArrayList<SortedMediaModel>()
        // One row per genre lists each medium tagged with it. For example, media A (genres g1, g2)
        // and B (g2) give g1 [A] and g2 [A, B], so a medium can show in several rows.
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

        // If no row survives the language filter, the card shows the localised no-contents string
        // and no adapter is set.
        if (filteredResponse.size < 1) {
            Helper.setInfoCard(activity!!, getString(R.string.no_contents_for_lang), rv_home_movies)
        } else {

            rv_home_movies.setHasFixedSize(true)
            rv_home_movies.layoutManager = LinearLayoutManager(activity!!.baseContext, RecyclerView.VERTICAL, false)

            val adapter = MoviesAdapter(this, Helper.filterLanguageSortedMedia(tempList, activity!!.baseContext))
            rv_home_movies.adapter = adapter
        }

    }


    override fun clickHeader(category: SortedMediaModel) {
        val mediaJson = Gson().toJson(category)
        requireActivity().startActivity<ShowAllMoreChild>("media" to mediaJson)
    }

    /**
     * Opens the movie screen whatever the medium's content type.
     */
    override fun clickItem(singleItem: Medium) {

        val mediaJson = Gson().toJson(singleItem)
        requireActivity().startActivity<MoviesDetailedActivity>("media" to mediaJson)

    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        super.onParseResponse(requestCode, model)
        // Returns once the fragment is detached from its activity, because the later steps use
        // activity!!.
        if (activity == null)
            return

        if (requestCode == REQ_MOVIES) {
            // Throws if a response with this code is not a Categories object; an empty category
            // list shows the card and skips displayData.
            val response = model as Categories
            if (response.categories!!.size < 1) {
                Helper.setInfoCard(activity!!, "No contents available", rv_home_movies)
            } else {
                activity?.let { displayData(response) }
            }
        }
    }

    override fun onParseError(requestCode: Int, error: String) {
        super.onParseError(requestCode, error)
        if (activity == null)
            return
        // The error text from the fetch is shown on the card in place of the list.
        if (requestCode == REQ_MOVIES)
            Helper.setInfoCard(activity!!, error, rv_home_movies)
    }

}
