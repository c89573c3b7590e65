/*
 * Shows a live channel's catch-up programmes in a list and opens the player when one is tapped.
 * onActivityCreated reads the media JSON and two flags from the arguments, then either asks
 * CatchUpViewModel for the listing or shows a placeholder, and also starts a user-info lookup.
 * Results come back through the RestApiListener methods: onResponse fills the list and builds a
 * flat playlist of the catch-up items, and onParseResponse may hide the availability notice.
 * onItemClicked turns that playlist into the player's queue.
 */
package com.talnera.neestream.mobile.views.detailed.live

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.InfoAdapter
import com.talnera.neestream.mobile.adapters.player.live.LiveCatchUpAdapter
import com.talnera.neestream.mobile.adapters.player.live.OnCatchup
import com.talnera.neestream.mobile.model.db.AndroidUrlX
import com.talnera.neestream.mobile.model.db.VideoUrl
import com.talnera.neestream.mobile.model.detail.Catchup
import com.talnera.neestream.mobile.model.detail.ReqCatchUp
import com.talnera.neestream.mobile.model.detail.ResCatchUp
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.views.account.AccountViewModel
import com.talnera.neestream.mobile.views.player.MediaPlayer
import com.github.ybq.android.spinkit.style.ThreeBounce
import com.google.gson.Gson
import com.parse.ParseObject
import kotlinx.android.synthetic.main.fragment_live_catchup.view.*
import org.jetbrains.anko.startActivity

class LiveTvCatchupFragment : Fragment(),RestApiListener,OnCatchup {
    lateinit var viewModel: CatchUpViewModel
    /**
     * Request code for the user-info lookup; onParseResponse acts only on this code.
     */
    private val localUserInfo=89658
    private val viewModelAccount=AccountViewModel(this)
    private var data=""
    private lateinit var medium: Medium
    private var excluded=false
    private var playable=false
    /**
     * Echoed back by CatchUpViewModel, though onResponse does not check it.
     */
    private val requestCodeCatchup=100
    /**
     * Holds one Medium per catch-up entry across all media details, in response order;
     * onItemClicked slices its player queue from this.
     */
    private val mediaList=ArrayList<Medium>()
    private var catchupList=""
    private var url=ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_catchup,container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel=CatchUpViewModel(this)
        // Without arguments both flags stay false, so the placeholder is shown. With arguments, a
        // missing media string throws.
        arguments?.let {
            data=it.getString("media")!!
            excluded=it.getBoolean("EXCLUDED")
            playable=it.getBoolean("PLAYABLE")
            medium=Gson().fromJson(data,Medium::class.java)
        }

        setupProgressBar()
        if (!excluded&&playable){
            loadData()
        }else{
            // Uses the same placeholder as onError, so one message is shown whether the listing is
            // skipped or fails.
            requireView().rv_live_catchup.layoutManager=LinearLayoutManager(activity)
            requireView().rv_live_catchup.adapter= InfoAdapter("No catchup media available")
        }
        viewModelAccount.userInfo(localUserInfo,activity!!)
    }

    private fun setupProgressBar(){
        val chase = ThreeBounce()
        chase.color = ContextCompat.getColor(activity!!.baseContext, R.color.colorPrimary)
        requireView().pb.indeterminateDrawable = chase
    }

    private fun loadData(){
        requireView().pb.visibility=View.VISIBLE
        val req=ReqCatchUp()
        req.mediaId=medium.mediaId
        req.userId= DataRepository.userId(activity!!)
        // The spinner shown above is hidden again in onResponse or onError.
        viewModel.getCatchup(requestCodeCatchup,req)
    }

    override fun onResponse(requestCode: Int, model: Any) {
        val res=model as ResCatchUp
        res.let {
            if (res.response!=null){
                // The reply can arrive after the fragment has left its activity; the view is then
                // not touched.
                if (activity==null){
                    Log.d("ERROR==","null")
                    return
                }
                requireView().rv_live_catchup.setHasFixedSize(true)
                val adapter=LiveCatchUpAdapter(this,it.response!!.mediaDetails)
                requireView().rv_live_catchup.layoutManager=LinearLayoutManager(activity,RecyclerView.VERTICAL,false)
                requireView().rv_live_catchup.adapter=adapter
                requireView().pb.visibility=View.GONE
                // Items are appended, not replaced, so each response adds to the playlist.
                it.response!!.mediaDetails.forEach{s->
                    s.catchupList.forEach{catchup->
                        val medium=Medium()
                        val androidUrlX=AndroidUrlX()
                        androidUrlX.url=catchup.videoUrl
                        val videoUrl=VideoUrl()
                        videoUrl.androidUrl=androidUrlX
                        medium.videoUrl=videoUrl
                        medium.title=catchup.title
                        medium.contentType=AppConstants.MEDIA_CATCHUP
                        medium.duration=1800000
                        mediaList.add(medium)
                        url.add(catchup.videoUrl!!.trim())
                    }
                }
            } else {
                // A reply without a response field is handled like a failure, showing the
                // placeholder.
                onError(requestCode, "")
            }
        }
    }

    override fun onError(requestCode: Int, msg: String) {
        if (activity==null){
            Log.d("ERROR==","null")
            return
        }
        requireView().pb.visibility=View.GONE
        requireView().rv_live_catchup.layoutManager=LinearLayoutManager(activity)
        requireView().rv_live_catchup.adapter= InfoAdapter("No catchup media available")
    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        if (requestCode==localUserInfo){
            val parseObject=model as ParseObject
            // Throws when the object has no applicableIds array; an empty array leaves the notice
            // visible.
            val applicableJson=parseObject.getJSONArray("applicableIds")!!
            if (applicableJson.length()!=0){

                // Hide the catch-up notice when this media is among the user's applicable ids
                var contain=false
                for (i in 0..applicableJson.length()-1){
                    // Compares the Int id with each raw array element; the loop stops at the first
                    // match.
                    if (medium.mediaId==applicableJson.get(i)){
                        contain=true
                        break
                    }
                }
                if (contain) {
                    requireView().tv_catcup_available.visibility=View.GONE
                }
            }
        }
    }

    override fun onParseError(requestCode: Int, error: String) {}

    override fun onItemClicked(catchup: Catchup) {
        // This changes the fragment's own medium, so the chosen URL, stream name and type persist
        // for later clicks and are sent as the main media.
        medium.videoUrl!!.androidUrl!!.url=catchup.videoUrl
        medium.contentType=AppConstants.MEDIA_CATCHUP
        medium.duration=1800000
        medium.videoUrl!!.androidUrl!!.streamName=catchup.streamName
        val newList=ArrayList<Medium>()
        var selectedPlayListTrack=0
        // Collects entries up to and including the clicked one, then reverses them; e.g. clicking
        // the third of five gives a list of three with the clicked one at index 0.
        for((i,v) in mediaList.withIndex()){
            newList.add(v)
            if (catchup.videoUrl==v.videoUrl!!.androidUrl!!.url){
                selectedPlayListTrack=i
                break
            }
        }
        newList.reverse()
        // The loop breaks at the clicked index i, so the list holds i+1 items and this is 0. If no
        // URL matches, the whole list is reversed and the index points at its last item, which is
        // the first catch-up entry.
        selectedPlayListTrack=newList.size-1-selectedPlayListTrack
        catchupList=Gson().toJson(newList)
        // The player receives the medium and the queue as JSON strings along with the start index.
        activity!!.startActivity<MediaPlayer>("media" to Gson().toJson(medium), "CATCH_UP_MEDIA_LIST" to catchupList,"selectedPlayListTrack" to selectedPlayListTrack)
    }
}
