/*
 * Shows a searchable three-column grid of media loaded from locally stored content, with a popup
 * list of categories for filtering. On activity creation it checks connectivity, seeds the filter
 * list with an "All" entry of id 0, and asks ParseViewModel for "ALL_CONTENTS" under REQ_ALL. The
 * result comes back through onParseResponse, which builds list and listTmp in createData and
 * installs the SearchAdapter. Both typed text and category picks end in adapter.filter with the
 * current searchText. onFilterClick refills listTmp in place and notifies the adapter.
 */
package com.talnera.neestream.mobile.views.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.search.OnItem
import com.talnera.neestream.mobile.adapters.search.SearchAdapter
import com.talnera.neestream.mobile.adapters.search.SearchFilterAdapter
import com.talnera.neestream.mobile.model.main.Categories
import com.talnera.neestream.mobile.model.main.Category
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.ConnectivityReceiver
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.views.ParseViewModel
import com.talnera.neestream.mobile.views.detailed.LiveTvDetailedActivity
import com.talnera.neestream.mobile.views.detailed.MoviesDetailedActivity
import com.talnera.neestream.mobile.views.detailed.SeriesDetailedActivity
import com.talnera.neestream.mobile.views.more.MoreViewModel
import com.github.ybq.android.spinkit.style.ThreeBounce
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_search.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.yesButton

class SearchFragment() :
        Fragment(),
        SearchFilterAdapter.CheckListener,
        OnItem,
        RestApiListener {

    /**
     * Only assigned in createData, so the query listener checks isInitialized before filtering;
     * onFilterClick checks listTmp instead, which createData assigns earlier in the same call.
     */
    lateinit var adapter: SearchAdapter
    /**
     * Starts with the "All" entry (id 0), then gets every category appended in createData;
     * duplicate ids are pruned in place each time the popup opens.
     */
    private lateinit var filterList: ArrayList<Category>
    private lateinit var listTmp: ArrayList<Medium>
    private lateinit var list: ArrayList<Medium>
    private lateinit var parseViewModel: ParseViewModel
    val viewModel = MoreViewModel(this)
    var searchText: String = ""
    /**
     * Request code for the local fetch; onParseResponse only builds the grid when the response
     * carries this code.
     */
    private val REQ_ALL = 858


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Created here because onActivityCreated calls fetchFromLocal on it right away.
        parseViewModel = ParseViewModel(this)
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Expands the search field so it shows open, then drops focus so it does not start out
        // focused.
        searchView!!.onActionViewExpanded()
        searchView.clearFocus()
        setupProgressBar()
        // When offline the method returns here, so no data is fetched and neither the query
        // listener nor the sort click is set.
        if (!ConnectivityReceiver.isConnected()) {
            requireActivity().alert(getString(R.string.no_internet), "") {
                yesButton { }
            }.show()
            pb.visibility = View.GONE
            return
        }
        filterList = ArrayList()
        val categoryAll = Category()
        categoryAll.name = "All"
        categoryAll.id = 0
        filterList.add(categoryAll)
        pb.visibility = View.VISIBLE
        // The answer arrives later in onParseResponse with REQ_ALL, which hides pb again.
        parseViewModel.fetchFromLocal(REQ_ALL, "ALL_CONTENTS")

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                searchText = newText
                // Text typed before createData has run is only stored in searchText and is not
                // applied then.
                if (this@SearchFragment::adapter.isInitialized)
                    adapter.filter(searchText.toLowerCase(), tv_no_data)

                return true
            }

        })
        iVsort.setOnClickListener {
            // Drops the popup below iVsort, shifted 40 pixels left and 18 pixels down.
            popupDisplay().showAsDropDown(iVsort, - 40, 18)
        }
    }

    private fun setupProgressBar() {
        val threeBounce = ThreeBounce()
        threeBounce.setColor(ContextCompat.getColor(activity as Context, R.color.colorPrimary))
        pb.indeterminateDrawable= threeBounce
        pb.visibility= View.VISIBLE
    }

    private fun popupDisplay(): PopupWindow {
        val popupWindow = PopupWindow(context)
        val view = (context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.popup_search, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_popup)
        // removeDuplicateCategory edits filterList itself, so the pruning stays for later popups.
        val adapter = SearchFilterAdapter(context!!, removeDuplicateCategory(filterList), this)
        recyclerView.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        popupWindow.isFocusable =true
        popupWindow.setBackgroundDrawable(null)
        popupWindow.width= ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height= ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView= view
        return popupWindow
    }



    /**
     * Replaces the contents of listTmp rather than the list object, then notifies the adapter and
     * reapplies searchText. removeDuplicates also edits the passed itemList.
     */
    override fun onFilterClick(itemList: ArrayList<Medium>) {
        if (this::listTmp.isInitialized) {
            listTmp.clear()
            val list = Helper.filterLanguage(removeDuplicates(itemList), activity!!.baseContext)
            print(list)
            for (med in list) {
                listTmp.add(med)
            }
            adapter.notifyDataSetChanged()
            adapter.filter(searchText, tv_no_data)
        }
    }


    /**
     * Flattens the media of every category into list, then fills listTmp with the deduplicated,
     * language-filtered result. Example: categories with media ids 1,2 and 2,3 give list 1,2,2,3,
     * and removeDuplicates cuts that same list to 1,2,3 before filtering.
     */
    private fun createData(categories: Categories) {
        if (activity == null)
            return
        list = ArrayList<Medium>()
        listTmp = ArrayList<Medium>()

        // The !! throws if categories or any category's media is null.
        for (item in categories.categories!!) {
            for (mediaItem in item.media!!) {
                list.add(mediaItem)
            }
        }
        listTmp.addAll(Helper.filterLanguage(removeDuplicates(list), activity!!.baseContext))
        print(list)

        if (listTmp.isEmpty()) {
            tv_no_data.visibility = View.VISIBLE
            tv_no_data.text = "No data found"
        } else {
            tv_no_data.visibility = View.GONE
        }


        rv_search.setHasFixedSize(true)

        adapter = SearchAdapter(this, context!!.applicationContext, listTmp)
        rv_search.layoutManager = GridLayoutManager(activity, 3)

        rv_search.adapter = adapter
        // Appended after "All"; duplicate ids are removed when the popup is built.
        filterList.addAll(categories.categories!!)

    }


    /**
     * Opens the detail screen for the item's contentType, passing the item as a JSON string under
     * the "media" extra; any other type opens the movie screen.
     */
    override fun clickListener(singleItem: Medium) {
        when (singleItem.contentType) {
            AppConstants.MEDIA_MOVIES -> requireActivity().startActivity<MoviesDetailedActivity>("media" to Gson().toJson(singleItem))
            AppConstants.MEDIA_SERIES -> requireActivity().startActivity<SeriesDetailedActivity>("media" to Gson().toJson(singleItem))
            AppConstants.MEDIA_LIVE_TV -> requireActivity().startActivity<LiveTvDetailedActivity>("media" to Gson().toJson(singleItem))
            else -> requireActivity().startActivity<MoviesDetailedActivity>("media" to Gson().toJson(singleItem))

        }
    }

    /**
     * Removes later entries that share a mediaId with an earlier one, in place, keeping the first
     * of each and the order. Example: ids 5,7,5,5: i=0 finds 5 at j=2, removes it, steps j back
     * and finds the next 5 there, leaving 5,7. Lists of zero or one item are returned unchanged.
     */
    fun removeDuplicates(arrayList: ArrayList<Medium>): ArrayList<Medium> {
        var count = arrayList.size
        var i = 0
        while (i < count - 1) {
            var j = i + 1
            while (j < count) {
                if (arrayList[j].mediaId == arrayList[i].mediaId) {
                    arrayList.removeAt(j)
                    j-- //since array shifted towards left
                    count-- //decrement because array size shrinked by 1
                }
                j++
            }
            i++
        }
        return arrayList
    }

    /**
     * Same in-place pass keyed on category id; the "All" entry at index 0 is the first of its id,
     * so it is kept first.
     */
    fun removeDuplicateCategory(arrayList: ArrayList<Category>): ArrayList<Category> {
        var count = arrayList.size
        var i = 0
        while (i < count - 1) {
            var j = i + 1
            while (j < count) {
                if (arrayList[j].id == arrayList[i].id) {
                    arrayList.removeAt(j)
                    j-- //since array shifted towards left
                    count-- //decrement because array size shrinked by 1
                }
                j++
            }
            i++
        }
        return arrayList
    }


    /**
     * Nothing is done here; the fragment's fetch result is handled by onParseResponse and
     * onParseError.
     */
    override fun onResponse(requestCode: Int, model: Any) {

    }

    override fun onError(requestCode: Int, msg: String) {

    }

    /**
     * Ignores callbacks once the view is gone (after detach, or in the back stack), since pb and
     * the views are then unavailable.
     */
    override fun onParseResponse(requestCode: Int, model: Any) {
        if (view == null)
            return
        pb.visibility = View.GONE
        if (requestCode == REQ_ALL) {
            createData(model as Categories)
        }

    }

    /**
     * Only hides the spinner; no message is shown and no grid is built.
     */
    override fun onParseError(requestCode: Int, error: String) {
        if (view == null)
            return
        pb.visibility = View.GONE
    }
}
