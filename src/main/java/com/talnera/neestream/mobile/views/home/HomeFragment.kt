/*
 * Shows the home screen: a banner slideshow that pages itself, a fixed-height backdrop and a
 * four-tab pager of home sections. Once the activity is created, the fragment asks HomeViewModel
 * for banners and passes itself as the RestApiListener, so the banner list comes back through
 * onParseResponse. That method fills mPager and starts a timer that advances the slideshow every
 * four seconds until onDestroyView cancels it. Tapping a banner comes back through onSliderClick,
 * which opens a detail screen chosen by the item's content type. The layout must be inflated in
 * onCreateView before onActivityCreated runs, because every setup step finds its views through
 * requireView().
 */
package com.talnera.neestream.mobile.views.home

import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.SlidingImage_Adapter
import com.talnera.neestream.mobile.adapters.TabsAdapter
import com.talnera.neestream.mobile.model.home.BannerModel
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.ConnectivityReceiver
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.views.detailed.LiveTvDetailedActivity
import com.talnera.neestream.mobile.views.detailed.MoviesDetailedActivity
import com.talnera.neestream.mobile.views.detailed.SeriesDetailedActivity
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.yesButton

class HomeFragment : Fragment(), RestApiListener, SlidingImage_Adapter.SliderClick {

    /**
     * Request code passed to bannerInfo and matched in onParseResponse to recognise the banner
     * reply.
     */
    val REQ_BANNER = 875256

    /**
     * Banner slideshow pager, assigned in onCreateView; it gets its adapter only when banners
     * arrive.
     */
    private var mPager: ViewPager? = null

    /**
     * NUM_PAGES is the banner count from the last response, and currentPage is the index the next
     * timer tick will show, wrapping to 0 once it reaches NUM_PAGES.
     */
    private var NUM_PAGES = 0
    private var currentPage = 0

    /** Advances the banner pager; cancelled when the view goes. */
    private var swipeTimer: Timer? = null

    /**
     * The fragment passes itself, so the view model delivers banner results and errors to this
     * fragment's listener methods.
     */
    var viewModel: HomeViewModel = HomeViewModel(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        mPager = view.findViewById<ViewPager>(R.id.pager)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // With no connection the fragment shows an alert and stops, so no tabs, pager or banner
        // request are set up.
        if (!ConnectivityReceiver.isConnected()) {
            requireActivity().alert(getString(R.string.no_internet), "") {
                yesButton {}
            }.show()
            return
        }

        val displayMetrics = Resources.getSystem().displayMetrics
        val width = displayMetrics.widthPixels
        // The backdrop height is 70% of the screen width. For example, a 1080 px wide screen gives
        // 756 px.
        val seventyPercentWidth = width * 70 / 100

        requireView().findViewById<ImageView>(R.id.backdrop).layoutParams.height = seventyPercentWidth//set height
        requireView().findViewById<ImageView>(R.id.backdrop).requestLayout()//set new Height of the show backdrop

        // Tab order matters because onTabSelected uses each tab's position directly as the vp_home
        // page index.
        requireView().findViewById<TabLayout>(R.id.tabs).addTab(requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText("All"))
        requireView().findViewById<TabLayout>(R.id.tabs).addTab(requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText("Originals"))
        requireView().findViewById<TabLayout>(R.id.tabs).addTab(requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText("Live TV"))
        requireView().findViewById<TabLayout>(R.id.tabs).addTab(requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText("Movies"))

        if (!ConnectivityReceiver.isConnected()) {
            Toast.makeText(requireActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
            return
        }

        // Starts the asynchronous banner lookup, whose reply arrives later in onParseResponse.
        viewModel.bannerInfo(REQ_BANNER, activity!!)

        // FOR NESTED SCROLL VIEW
        requireView().findViewById<NestedScrollView>(R.id.ns_home).isFillViewport = true
        requireView().findViewById<NestedScrollView>(R.id.ns_home).isSmoothScrollingEnabled = true

        val tabsAdapter = TabsAdapter(childFragmentManager, Helper.createHomePagerItems())
        requireView().findViewById<ViewPager>(R.id.vp_home).adapter = tabsAdapter
        // Makes the tab indicator follow swipes on vp_home, while the tab listener below handles
        // taps on the tabs.
        requireView().findViewById<ViewPager>(R.id.vp_home).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById<TabLayout>(R.id.tabs)))
        // Keeps up to four pages on each side of the current one alive, so with four tabs every
        // page stays created while switching.
        requireView().findViewById<ViewPager>(R.id.vp_home).offscreenPageLimit = 4
        requireView().findViewById<TabLayout>(R.id.tabs).setSelectedTabIndicatorColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))

        requireView().findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                requireView().findViewById<ViewPager>(R.id.vp_home).currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    /**
     * Banner results arrive through onParseResponse, so this callback and the error callbacks
     * below are left empty.
     */
    override fun onResponse(requestCode: Int, model: Any) {}

    @Suppress("UNCHECKED_CAST")
    override fun onParseResponse(requestCode: Int, model: Any) {
        // The reply is asynchronous and may land after the fragment has been detached, and in that
        // case it is dropped.
        if (activity == null) return

        if (requestCode == REQ_BANNER) {
            // The view model sends ArrayList<BannerModel> for this request code.
            val response = model as ArrayList<BannerModel>
            mPager!!.adapter = SlidingImage_Adapter(activity!!, response, this)
            NUM_PAGES = response.size

            /*After setting the adapter use the timer */
            val handler = Handler()
            val Update = Runnable {
                // Wraps the index: with 3 banners the ticks show pages 0, 1 and 2, then
                // currentPage equals 3, is reset, and page 0 is shown again.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0
                }
                mPager!!.setCurrentItem(currentPage++, true)
            }
            // The timer runs on its own thread, so each tick is posted to the main thread through
            // handler. A new Timer is created on every banner response and cancelled in
            // onDestroyView.
            swipeTimer = Timer()
            // The first tick comes 4000 ms after scheduling, and later ticks follow every 4000 ms.
            swipeTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    handler.post(Update)
                }
            }, 4000, 4000)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the ticks so they no longer post updates after the view is gone; swipeTimer is
        // still null if no banner response arrived.
        swipeTimer?.cancel()
    }

    override fun onParseError(requestCode: Int, error: String) {}

    override fun onError(requestCode: Int, msg: String) {}

    /**
     * Each branch passes the whole item as Gson JSON under the "media" key, and any content type
     * other than series or live TV, unknown ones included, opens the movie detail screen.
     */
    override fun onSliderClick(singleItem: Medium) {
        when (singleItem.contentType) {
            AppConstants.MEDIA_MOVIES ->
                requireActivity().startActivity<MoviesDetailedActivity>("media" to Gson().toJson(singleItem))
            AppConstants.MEDIA_SERIES ->
                requireActivity().startActivity<SeriesDetailedActivity>("media" to Gson().toJson(singleItem))
            AppConstants.MEDIA_LIVE_TV ->
                requireActivity().startActivity<LiveTvDetailedActivity>("media" to Gson().toJson(singleItem))
            else -> requireActivity().startActivity<MoviesDetailedActivity>("media" to Gson().toJson(singleItem))
        }
    }
}
