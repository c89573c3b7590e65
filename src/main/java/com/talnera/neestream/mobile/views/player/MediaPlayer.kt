/*
 * onCreate turns the media or playlist into stream URLs and asks for the app config.
 * onParseResponse sets up the fingerprint overlay, then either requests a stream token chosen by
 * content type or goes to drm(); onResponse appends the token to every URL or stores the DRM
 * token, and drm() either requests that DRM token or calls play. play hands one MediaItem per URL
 * to CinePlayerPro, onStop saves the position and entry and releases the player, and onRestart
 * rebuilds it.
 */
package com.talnera.neestream.mobile.views.player

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayerLibraryInfo
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.gson.Gson
import com.parse.ParseObject
import com.talnera.cineplayerpro.CinePlayerPro
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.analytics.AnalyticsForPlayerEvents
import com.talnera.neestream.mobile.model.app.AppConfig
import com.talnera.neestream.mobile.model.app.FingerPrint
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.model.media.AuthRes
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.utils.analytics.AnalyticInitialisationForPlayerEvents
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.views.media.MediaViewModel
import kotlinx.android.synthetic.main.activity_media_player.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.Timer

/**
 * Plays "media" (or the "CATCH_UP_MEDIA_LIST" playlist from "selectedPlayListTrack") once the
 * App_Config, the stream token and the DRM token each arrive, in that order.
 */
class MediaPlayer : BaseAppCompatActivity(), Player.Listener {

    lateinit var cinePlayerPro: CinePlayerPro
    var selection = 0
    lateinit var mDialog: AlertDialog
    private val viewModel = MediaViewModel(this)
    private val timer = Timer()
    private lateinit var medium: Medium
    private lateinit var fingerPrint: FingerPrint
    /**
     * One URL per playlist entry, in order; the token step rewrites them before play reads them.
     */
    private var urls = listOf<String>()
    /**
     * Entry to start at; onStop replaces it with the current entry so that a restart resumes
     * there.
     */
    private var track = 0
    /**
     * Null when DRM is off, which makes play build items with no DRM settings.
     */
    private var drmToken: String? = null
    /**
     * True only if onStop found a live player, so onRestart never builds a player that was not
     * running.
     */
    private var resume = false
    private val REQ_CONFIG = 1
    private val REQ_TOKEN = 2
    private val REQ_DRM = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_player)
        // Read even for a playlist, because this one media's token and DRM flags, content type and
        // ids drive the requests and analytics for every entry.
        medium = Gson().fromJson(intent.getStringExtra("media"), Medium::class.java)
        val list = intent.getStringExtra("CATCH_UP_MEDIA_LIST")
        val media = if (list == null) arrayOf(medium) else Gson().fromJson(list, Array<Medium>::class.java)
        // Each entry needs videoUrl.androidUrl.url, or !! throws here.
        urls = media.map { it.videoUrl!!.androidUrl!!.url!! }
        track = intent.getIntExtra("selectedPlayListTrack", 0)
        cinePlayerPro = CinePlayerPro(this, player_view)
        prepareActionBar(medium.title.toString())
        iv_quality.setOnClickListener(QualityClickListener(this))
        // Each time the controls show, the toolbar shows with them and hides again after 3 s.
        player_view.setControllerVisibilityListener {
            if (it == View.VISIBLE) {
                supportActionBar!!.show()
                timer.schedule(ToolbarHideTask(this), 3000)
            }
        }
        // Also hides the toolbar 3 s after launch, before the controls are first shown.
        timer.schedule(ToolbarHideTask(this), 3000)
        AnalyticInitialisationForPlayerEvents.initialize(AppConstants.ANALYTICS_URL_PLAYER)
        viewModel.getAppConfig(REQ_CONFIG, this)
    }

    fun hide() {
        supportActionBar!!.hide()
    }

    /**
     * One step of the fingerprint cycle: hideTime (seconds) is how long the box keeps each state.
     */
    fun showFingerPrint() {
        if (isFinishing) return
        // hideTime is in seconds: a value of 5 gives 5000 ms per state.
        FingerPrintRunnable(this, resources.displayMetrics, fingerPrint.hideTime * 1000).run()
    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        // The config comes as JSON text in the ParseObject's config field.
        val config = (model as ParseObject).getString("config")
        fingerPrint = Gson().fromJson(config, AppConfig::class.java).app.fingerPrint
        if (fingerPrint.isFingerprintEnabled) {
            // Shows the value from DataRepository.subscriberId in the config's colours; parseColor
            // throws on a colour string it cannot read.
            media_user_fingerprint.text = DataRepository.subscriberId(this)
            media_user_fingerprint.setTextColor(Color.parseColor(fingerPrint.textColor))
            media_user_fingerprint.setBackgroundColor(Color.parseColor(fingerPrint.backgroundColor))
            showFingerPrint()
        }
        val android = medium.videoUrl!!.androidUrl!!
        // isTokenEnabled false or null skips the token step and goes to the DRM check.
        if (android.isTokenEnabled != true) return drm()
        // Live TV, catch-up and everything else each use their own token request, keyed by the
        // stream name.
        when (medium.contentType) {
            AppConstants.MEDIA_LIVE_TV -> viewModel.getPlayerTokenLive(REQ_TOKEN, this, android.streamName!!)
            AppConstants.MEDIA_CATCHUP -> viewModel.getPlayerTokenCatchup(REQ_TOKEN, this, android.streamName!!)
            else -> viewModel.getPlayerTokenVOD(REQ_TOKEN, this, android.streamName!!)
        }
    }

    override fun onParseError(requestCode: Int, error: String) {
        showSnack(error)
    }

    override fun onResponse(requestCode: Int, model: Any) {
        if (requestCode == REQ_TOKEN) {
            // A reply with no token shows an error and stops, and playback does not start.
            val token = (model as AuthRes).token ?: return showSnack(getString(R.string.something_went_wrong))
            // Example: "x/a.m3u8" with token t becomes "x/a.m3u8?token=t", and the same happens
            // for every entry.
            urls = urls.map { "$it?token=$token" }
            drm()
        } else {
            drmToken = model as String
            play(medium.playHeadPosition)
        }
    }

    override fun onError(requestCode: Int, msg: String) {
        showSnack(msg)
    }

    private fun drm() {
        // Only an explicit true asks for a DRM token; false or null plays at once.
        if (medium.videoUrl!!.androidUrl!!.isDrmEnabled == true) {
            viewModel.requestDrmToken(REQ_DRM, this)
        } else {
            play(medium.playHeadPosition)
        }
    }

    private fun play(position: Long) {
        // With a DRM token held, each item gets Widevine, the licence URL and the token as the
        // customdata header.
        val items = urls.map {
            val builder = MediaItem.Builder().setUri(it)
            drmToken?.let { token ->
                builder.setDrmUuid(C.WIDEVINE_UUID).setDrmLicenseUri(AppConstants.DRM_LICENCE_URL)
                    .setDrmLicenseRequestHeaders(mapOf("customdata" to token))
            }
            builder.build()
        }
        // CinePlayerPro builds a fresh player on every call, which onRestart relies on after
        // onStop has released the old one; this activity is the listener, so play and pause
        // changes reach event.
        cinePlayerPro.play(items, track, position, this)
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        event(if (playWhenReady) "play" else "pause")
    }

    private fun event(name: String) {
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        df.timeZone = TimeZone.getTimeZone("UTC")
        val events = AnalyticsForPlayerEvents()
        events.event = name
        events.duration = medium.duration
        events.timestamp = df.format(Date())
        events.eventstart = System.currentTimeMillis()
        // Reads 0 when no player exists, because CinePlayerPro falls back to 0.
        events.playhead = cinePlayerPro.getCurrentPosition()
        events.playername = "CinePlayerPro"
        events.os = "Android"
        events.osversion = Build.VERSION.RELEASE
        events.playerversion = ExoPlayerLibraryInfo.VERSION
        events.userid = DataRepository.userId(this)
        events.mediaid = medium.mediaId
        events.contenttypeid = medium.contentType
        events.categoryid = medium.categoryId
        AnalyticInitialisationForPlayerEvents.webSocketMessageForPlayerEvents(events)
    }

    /**
     * After a stop the player is built again at the saved track and position.
     */
    override fun onRestart() {
        super.onRestart()
        if (resume) play(DataRepository.lastPlayedPosition(this))
    }

    override fun onPause() {
        // Pausing keeps the player and its position; releasing waits for onStop.
        super.onPause()
        (OnPauseCinePlayerProReference(this).get() as CinePlayerPro).pause()
    }

    override fun onStop() {
        super.onStop()
        val player = OnStopCinePlayerProReference(this).get() as CinePlayerPro
        resume = player.isPlayerCreated
        if (resume) {
            // Read before release, since CinePlayerPro reports 0 for both once its player is gone.
            DataRepository.lastPlayedPosition(this, player.getCurrentPosition())
            track = player.getCurrentWindowIndex()
            // Sent before release so that the event carries the real play-head.
            event("stop")
            player.release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending toolbar hide tasks so that none runs after destruction.
        timer.cancel()
        (OnDestroyCinePlayerProReference(this).get() as CinePlayerPro).release()
    }
}
