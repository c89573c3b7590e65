/*
 * Fills the related-channels list shown under a live channel's detail screen. When the activity is
 * ready, it decodes the channel passed as JSON in the "media" argument. It then reads stored live
 * contents from the Parse local datastore in the background. In the callback it picks a layout: a
 * one-line notice when nothing relates, or a grid of related channels. The grid's adapter calls
 * back into clickItem, which opens the picked channel in a new detail screen and closes the
 * current one.
 */
package com.talnera.neestream.mobile.views.detailed.live

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.InfoAdapter
import com.talnera.neestream.mobile.adapters.player.live.LiveTvRelatedAdapter
import com.talnera.neestream.mobile.adapters.player.live.OnItemLive
import com.talnera.neestream.mobile.model.main.Categories
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.views.TopPaddingDecoration
import com.talnera.neestream.mobile.views.detailed.LiveTvDetailedActivity
import com.google.gson.Gson
import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery

class LiveTvRelatedFragment : Fragment(), OnItemLive {
     override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_related, container, false)
    }
    private var data = ""
    private lateinit var medium: Medium
    private lateinit var mediaList: ArrayList<Medium>
    /**
     * The channel must be decoded before setupRelatedVideos runs, because the query callback
     * passes it to the related-channel sort.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (arguments != null) {
            data = arguments!!.getString("media")!!
            medium = Gson().fromJson(data, Medium::class.java)
        }
        setupRelatedVideos()
    }

    /**
     * Only the local datastore is searched, so the list reflects what was stored on the device
     * earlier and no network request is made here.
     */
    private fun setupRelatedVideos() {
        val query: ParseQuery<ParseObject> = ParseQuery.getQuery("LIVE_CONTENTS")
        query.fromLocalDatastore()
        query.findInBackground(object : FindCallback<ParseObject> {
            override fun done(records: MutableList<ParseObject>?, e: ParseException?) {
                // The screen may have been left before the query answers; its view is gone then.
                if (view == null) return
                if (e == null && records != null && records.isNotEmpty()) {
                    // Only the first record is read, and its "media" field holds the whole
                    // category set as JSON. A missing field becomes the text "null", which Gson
                    // decodes to null, so the list is then left as it was.
                    val categories: Categories? = Gson().fromJson(records[0].getString("media").toString(), Categories::class.java)

                        if (categories != null) {
                            requireView().findViewById<RecyclerView>(R.id.rv_live_related).setHasFixedSize(true)
                            // The related channels come from Helper.sortRelatedVideos, given the
                            // current channel, the categories and 4. The result is kept in
                            // mediaList for the adapter.
                            mediaList = Helper.sortRelatedVideos(medium, categories, 4)
                            if (mediaList.size < 1) {
                                requireView().findViewById<RecyclerView>(R.id.rv_live_related).layoutManager =
                                    LinearLayoutManager(activity)
                                val adapter = InfoAdapter("No related channels available")
                                requireView().findViewById<RecyclerView>(R.id.rv_live_related).adapter = adapter
                            } else {
                                requireView().findViewById<RecyclerView>(R.id.rv_live_related).setHasFixedSize(true)
                                requireView().findViewById<RecyclerView>(R.id.rv_live_related)
                                    .addItemDecoration(TopPaddingDecoration(50))
                                // The column count follows the screen width through
                                // Helper.calculateNoOfColumns and AppConstants.COLUMN_WIDTH, so
                                // wider screens fit more channels per row.
                                requireView().findViewById<RecyclerView>(R.id.rv_live_related).layoutManager =
                                    GridLayoutManager(
                                        activity,
                                        Helper.calculateNoOfColumns(activity!!.applicationContext, AppConstants.COLUMN_WIDTH)
                                    )
                                val adapter = LiveTvRelatedAdapter(this@LiveTvRelatedFragment, mediaList)
                                requireView().findViewById<RecyclerView>(R.id.rv_live_related).adapter = adapter
                            }
                        }

                } else {
                    // With no channels kept on the device, or a failed query, the list gives the
                    // same notice as with no related channels; errors also reach standard output.
                    print(e)
                    requireView().findViewById<RecyclerView>(R.id.rv_live_related).layoutManager = LinearLayoutManager(activity)
                    requireView().findViewById<RecyclerView>(R.id.rv_live_related).adapter = InfoAdapter("No related channels available")
                }
            }
        })

    }
    override  fun clickItem(singleItem: Medium) {
        val intent = Intent(context, LiveTvDetailedActivity::class.java)
        intent.putExtra("media",Gson().toJson(singleItem))
        // The picked channel travels as JSON under the same "media" key this fragment reads, with
        // a fade transition. Finishing the host activity afterwards makes the new detail screen
        // replace the current one instead of stacking on it.
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(activity!!, android.R.anim.fade_in, android.R.anim.fade_out).toBundle())
        activity!!.finish()
    }
}
