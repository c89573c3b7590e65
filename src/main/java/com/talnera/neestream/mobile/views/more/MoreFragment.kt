/*
 * Shows a vertical list of media categories and opens a listing or detail screen when the user
 * taps a category header or an item. On creation it loads a cached ALL_CONTENTS record from the
 * Parse local datastore into allData, and on every resume it asks MoreViewModel for the more data.
 * onParseResponse handles the REQ_MORE_DATA reply: it fetches the user's UserDetails record,
 * collects the media whose ids appear in its favourites array from both allData and moreData, and
 * appends them without duplicates to the first category. displayData and filterLanguage then
 * refill the shared list that the adapter reads and set the empty-state text.
 */
package com.talnera.neestream.mobile.views.more

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.MoreAdapter
import com.talnera.neestream.mobile.adapters.OnItemMore
import com.talnera.neestream.mobile.model.main.Categories
import com.talnera.neestream.mobile.model.main.Category
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.model.more.MoreCategories
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.ConnectivityReceiver
import com.talnera.neestream.mobile.utils.TinyDB
import com.talnera.neestream.mobile.views.ParseViewModel
import com.talnera.neestream.mobile.views.detailed.LiveTvDetailedActivity
import com.talnera.neestream.mobile.views.detailed.MoviesDetailedActivity
import com.talnera.neestream.mobile.views.detailed.SeriesDetailedActivity
import com.talnera.neestream.mobile.views.favourite.FavouriteActivity
import com.github.ybq.android.spinkit.style.ThreeBounce
import com.google.gson.Gson
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import java.nio.charset.Charset
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

class MoreFragment : Fragment(), RestApiListener, OnItemMore {

    lateinit var adapter: MoreAdapter
    /**
     * Typed Any, set from the container in onCreateView and cast to Context at each use; reading
     * it before onCreateView throws because it is lateinit.
     */
    lateinit var context: Any
    /**
     * Built at construction with this fragment passed in.
     */
    var viewModel: MoreViewModel = MoreViewModel(this)
    /**
     * Passed to getMoreData in onResume and matched in onParseResponse; replies with any other
     * request code are ignored there.
     */
    private val REQ_MORE_DATA = 101
    private lateinit var parseViewModel: ParseViewModel
    private var recyclerViewState: Parcelable? = null
    /**
     * Assigned only when stored credentials exist, which is why onDestroy checks isInitialized
     * before cancelling it.
     */
    private lateinit var query: ParseQuery<ParseObject>
    /**
     * Filled by a background callback started in onActivityCreated; until that callback runs it
     * holds a freshly constructed Categories, so favourites matched against it may find nothing.
     */
    private var allData= Categories()
    private var moreData= MoreCategories()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment must be inflated into a non-null container; the !! throws otherwise.
        context = container!!.context
        parseViewModel = ParseViewModel(this)
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    /**
     * This one instance is handed to the adapter, so displayData and filterLanguage clear and
     * refill it in place and then notify the adapter rather than replacing it.
     */
    var list = ArrayList<Category>()
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupProgressBar()
        if (!ConnectivityReceiver.isConnected()) {
            requireActivity().alert(getString(R.string.no_internet), "") {
                positiveButton(android.R.string.yes) { }
            }.show()
            requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
            // onResume still asks for the more data, which fills this list once connected.
            adapter = MoreAdapter(this, context as Context, list)
            requireView().findViewById<RecyclerView>(R.id.rv_home_more).layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rv_home_more).adapter = adapter
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_home_more).layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rv_home_more).setHasFixedSize(true)
            adapter = MoreAdapter(this, context as Context, list)
            requireView().findViewById<RecyclerView>(R.id.rv_home_more).adapter = adapter
            recyclerViewState = requireView().findViewById<RecyclerView>(R.id.rv_home_more).layoutManager!!.onSaveInstanceState()!!
            // Reads only the local datastore, with no network call; an error or empty result
            // leaves allData unchanged, otherwise the first object's "media" string is parsed into
            // allData.
            val allDataQuery = ParseQuery.getQuery<ParseObject>("ALL_CONTENTS");
            allDataQuery.fromLocalDatastore();
            allDataQuery.findInBackground { objects: MutableList<ParseObject>?, e: ParseException? ->
                if (e != null) {
                    return@findInBackground;
                } else if (objects == null || objects.size == 0) {
                    return@findInBackground;
                }
                val data = objects[0];
                allData = Gson().fromJson(data.getString("media").toString(), Categories::class.java)
                print(allData)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the fragment requests the data and redraws the
        // list again.
        viewModel.getMoreData(REQ_MORE_DATA, activity!!.baseContext)
    }

    private fun setupProgressBar() {
        val threeBounce = ThreeBounce()
        threeBounce.setColor(ContextCompat.getColor(activity as Context, R.color.colorPrimary))
        requireView().findViewById<ProgressBar>(R.id.pb).setIndeterminateDrawable(threeBounce)
        requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.VISIBLE
    }

    override fun onError(requestCode: Int, msg: String) {
    }

    override fun onParseError(requestCode: Int, error: String) {
        // The reply can arrive after the view has been destroyed, and requireView would throw
        // then.
        if (view == null) return
        requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_nodata_more).text = error
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::query.isInitialized) {
            query.cancel()
        }
    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        val `object` = model as ParseObject
        val favList = ArrayList<Medium>()

        when (requestCode) {
            REQ_MORE_DATA -> {
                // Parsed into moreData before the credential check, so it is replaced even when no
                // favourites are fetched.
                moreData = Gson().fromJson(`object`.getJSONObject("mediaObject").toString(), MoreCategories::class.java)

                val tinyDB = TinyDB(context as Context)
                // All three keys are required; if any is missing nothing more happens and the
                // progress bar shown by setupProgressBar stays visible.
                if (tinyDB.isValidKey("objectId") && tinyDB.isValidKey("parseUrl") && tinyDB.isValidKey("apiKey")) {
                    val objectId: String? = tinyDB.getString("objectId")
                    val parseUrl: String? = tinyDB.getString("parseUrl")
                    // The key is stored as Base64 and decoded to UTF-8 text before the Parse
                    // instance is initialised with it and parseUrl.
                    val apiKey: String = String(Base64.decode(tinyDB.getString("apiKey"), Base64.DEFAULT), Charset.forName("UTF-8"))

                    DataRepository.initializeParseInstance(context as Context, parseUrl!!, apiKey)
                    query = ParseQuery.getQuery("UserDetails");
                    // Asynchronous; everything below, including displayData, runs in this callback
                    // once the UserDetails object with the stored objectId is fetched.
                    query.getInBackground(objectId) { obj: ParseObject?, e1: ParseException? ->
                        if (e1 == null) {
                            // Keeps a local copy of the fetched user record in the Parse
                            // datastore.
                            obj!!.pinInBackground()
                            print(obj)
                            if (allData != null) {
                                // The favourites field is read as an array of integer media ids;
                                // each id is compared with mediaId below.
                                val favArray = Gson().fromJson(obj.getJSONArray("favourites").toString(), Array<Int>::class.java).toList()
                                print(favArray)
                                for (fav in favArray) {
                                    // If allData has no categories the whole callback returns, so
                                    // nothing is displayed and the progress bar stays.
                                    if (allData!!.categories == null) {
                                        Log.d("NULL==", "==")
                                        return@getInBackground
                                    }
                                    for (cat in allData!!.categories!!) {
                                        for (item in cat.media!!) {
                                            // A series is matched through its episodes' media, not
                                            // its own mediaId, so a favourite episode is listed
                                            // individually; other content types are matched
                                            // directly.
                                            if (item.contentType != null && item.contentType == AppConstants.MEDIA_SERIES) {
                                                for (season in item.seasons!!) {
                                                    for (episode in season.episodes!!) {
                                                        if (episode.media!!.mediaId != null && episode.media!!.mediaId == fav) {
                                                            favList.add(episode.media!!)
                                                        }
                                                    }
                                                }

                                            } else {
                                                if (item.mediaId != null && item.mediaId == fav) {
                                                    favList.add(item)
                                                }
                                            }
                                        }
                                    }
                                }
                                for (i in 1 until moreData!!.categories!!.size) {
                                    for (j in 0 until moreData!!.categories!![i].media!!.size) {
                                        val item = moreData!!.categories!![i].media!![j]
                                        print(item)
                                        for (fav in favArray) {
                                            if (item.mediaId != null && item.mediaId == fav) {
                                                favList.add(item)
                                            }
                                        }
                                    }
                                }
                                // removeDuplicates edits favList in place, so the favList passed
                                // on the next line is already deduplicated; the items are added
                                // after whatever category 0 already holds.
                                moreData!!.categories!![0].media!!.addAll(removeDuplicates(favList));
                                displayData(moreData!!, favList)
                            }
                        } else {
                            print(e1)
                            onParseError(requestCode, (context as Context).getString(R.string.something_went_wrong))
                        }
                    }

                }
            }
        }
    }

    /**
     * Keeps only categories with at least one medium, lets filterLanguage narrow them, then
     * refreshes the adapter unless the fragment has lost its activity.
     */
    private fun displayData(response: MoreCategories, favList: List<Medium>) {
        list.clear();
        for (cat in response!!.categories!!){
            if (cat.media!!.isNotEmpty()){
                list.add(cat)
            }
        }
        filterLanguage()
        if (activity == null) {
            Log.d("ERROR==", "null");
            return
        }
        adapter.notifyDataSetChanged()
        requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
    }

    /**
     * Only acts when a language list is stored; without it the list and the empty-state text are
     * left untouched. Each category is rebuilt with the media whose langId is in the stored list,
     * e.g. languages [1,2] and media langIds [1,3,2] keep two media, while a category keeping none
     * is dropped. A medium is added once per matching entry, so a repeated language id adds it
     * twice.
     */
    fun filterLanguage(){
        if (activity == null) {
            Log.d("ERROR==", "null");
            return
        }
        val listTmp=ArrayList<Category>()
        var tinyAppLangs = TinyDB(activity!!.baseContext)
        if (tinyAppLangs!!.isValidKey(AppConstants.TINY_LANGS_ID)){
            val langs=tinyAppLangs!!.getListInt(AppConstants.TINY_LANGS_ID)
            for(cat in list){
                // The new Category gets only the fields copied below; any others keep the values
                // Category() starts with.
                val c=Category()
                var tempMedia = ArrayList<Medium>()
                cat!!.media!!.forEach { medium ->
                    langs.forEach(  {lang ->
                        if (medium.langId==lang){
                            tempMedia!!.add(medium)
                            print(tempMedia)
                        }
                    })

                }
                if(!tempMedia!!.isEmpty()){
                    c.media=tempMedia
                    c.contentType=cat.contentType
                    c.id=cat.id
                    c.isChecked=cat.isChecked
                    c.isExternal=cat.isExternal
                    c.name=cat.name
                    listTmp.add(c)
                    print(listTmp)
                }
            }
            // Checked in this order: nothing to filter gives the no-media text, filtering removing
            // everything gives the language text, and otherwise the text is cleared.
            if (this.list.isEmpty()){
                requireView().findViewById<TextView>(R.id.tv_nodata_more).text =
                    getString(R.string.no_media_found);
            }else if (listTmp.isEmpty() )
                requireView().findViewById<TextView>(R.id.tv_nodata_more).text =
                    getString(R.string.no_contents_for_lang);
            else {
                requireView().findViewById<TextView>(R.id.tv_nodata_more).text =
                    "";
            }

            // The filtered copy replaces the contents of the shared list so the adapter sees the
            // change on the next notify.
            this.list.clear()
            this.list.addAll(listTmp)
        }

    }
    override fun onResponse(requestCode: Int, model: Any) {

    }

    override fun clickHeader(category: Category) {
        // A substring match on the name decides the target screen; a null name throws here.
        if (category.name!!.contains("Favorites")) {
            requireActivity().startActivity<FavouriteActivity>("media" to Gson().toJson(category))
        } else {
            requireActivity().startActivity<MoreActivity>("contentType" to category.contentType, "media" to Gson().toJson(category))
        }
    }

    override fun clickItem(singleItem: Medium) {
        // A null or unrecognised contentType falls back to MoviesDetailedActivity.
        when (singleItem.contentType) {
            AppConstants.MEDIA_SERIES -> requireActivity().startActivity<SeriesDetailedActivity>("media" to Gson().toJson(singleItem))
            AppConstants.MEDIA_MOVIES -> requireActivity().startActivity<MoviesDetailedActivity>("media" to Gson().toJson(singleItem))
            AppConstants.MEDIA_LIVE_TV -> requireActivity().startActivity<LiveTvDetailedActivity>("media" to Gson().toJson(singleItem))
            else -> requireActivity().startActivity<MoviesDetailedActivity>("media" to Gson().toJson(singleItem))
        }
    }

    /**
     * Removes later entries with a mediaId seen earlier, in place, keeping the first occurrence
     * and order. For ids [5,7,5,5]: at i=0 the index-2 entry is removed, j is held at 2 by the
     * decrement, and the next 5 is removed too, leaving [5,7]. Returns the same list it was given.
     */
    fun removeDuplicates(arrayList: MutableList<Medium>): List<Medium> {
        var i = 0
        var j = i + 1
        var size = arrayList.size
        while (i < size - 1) {
            j = i + 1

            while (j < size) {
                if (arrayList[j].mediaId == arrayList[i].mediaId) {
                    arrayList.removeAt(j)
                    j--
                    size--
                }
                j++
            }
            i++
        }
        return arrayList
    }

}
