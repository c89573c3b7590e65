/*
 * Drives the detail screens, the player, favourites, entitlement and Cast setup against the local
 * stubs, mostly signed in as the seeded user. reset gives each test a fresh seed and an empty
 * screen list. media looks a title up in the ALL_CONTENTS catalogue the app keeps in Parse. open
 * starts a detail screen with that title as JSON and waits until bg_top is hidden, which the tests
 * take as the entitlement having settled. Later screens are reached through next, which also
 * requires the screen to be the one started last, and their text is read through Device.describe.
 */
package com.talnera.neestream.mobile.views.detailed

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.gson.Gson
import com.parse.ParseObject
import com.parse.ParseQuery
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.Device
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.expandedcontrols.ExpandedControlsActivity
import com.talnera.neestream.mobile.model.main.Categories
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.views.account.LoginActivity
import com.talnera.neestream.mobile.views.detailed.series.SeasonsDetailedActivity
import com.talnera.neestream.mobile.views.player.MediaPlayer
import com.talnera.neestream.mobile.views.showall.ShowAllMoreChild
import com.talnera.neestream.mobile.views.subscription.NoActiveSubscription
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The detail screens, the player, favourites and Cast, signed in as the seeded user. */
@RunWith(RobolectricTestRunner::class)
class DetailJobsTest {
    /** Fresh seed (the user's device slots, favourite 101), no screens of an earlier test; Robolectric runs no manifest provider. */
    @Before fun reset() {
        // Resets the seed up to three times, sleeping two seconds after each failed try, so a
        // server still starting does not fail the first test. check fails only if all three tries
        // throw.
        check((1..3).any { runCatching { Device.stub("reset", "{}") }.isSuccess || run { Thread.sleep(2000); false } })
        Device.started.clear()
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
    }

    /** A title as the catalogue hands it on: from ALL_CONTENTS (episodes through their series). */
    private fun media(id: Int): Medium {
        var all: List<Medium> = emptyList()
        // Polls until the query succeeds and yields titles. Both failures and empty results just
        // retry until runUntil times out.
        check(Device.runUntil {
            all = runCatching { ParseQuery.getQuery<ParseObject>("ALL_CONTENTS").find() }.getOrNull()
                ?.firstOrNull()?.let { Gson().fromJson(it.getString("media"), Categories::class.java).categories }
                ?.flatMap { it.media!! }.orEmpty()
            all.isNotEmpty()
        })
        // Episodes sit inside each series' seasons, so they are flattened in beside the top-level
        // titles. first throws if no title has the id.
        return all.flatMap { m -> listOf(m) + m.seasons.orEmpty().flatMap { s -> s.episodes!!.map { it.media!! } } }.first { it.mediaId == id }
    }

    /** Opens a detail screen with the extras its callers pass and waits until the entitlement has settled it. */
    private fun open(cls: Class<out Activity>, m: Medium, vararg extras: Pair<String, String>): Activity {
        // The title travels as JSON under "media", and any extras are added as strings.
        val intent = Intent(Device.app, cls).putExtra("media", Gson().toJson(m))
        extras.forEach { intent.putExtra(it.first, it.second) }
        val a = Device.start(intent)
        // Waits up to 60 seconds for bg_top to hide. On timeout, the message lists the started
        // screens and what this one shows.
        check(Device.runUntil(60) { a.findViewById<View>(R.id.bg_top).visibility == View.GONE }) { "${Device.started.map { it.javaClass.simpleName }}\n${Device.describe(a)}" }
        return a
    }

    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * The text must match a whole quoted value in the describe output, so part of a longer label
     * does not count.
     */
    private fun Activity.has(text: String) = Device.describe(this).contains("\"$text\"")
    private fun RecyclerView.clickAt(i: Int) {
        // Rows exist only after layout, so this waits up to five seconds for the holder before
        // clicking it.
        Device.runUntil(5) { findViewHolderForAdapterPosition(i) != null }
        Device.click(findViewHolderForAdapterPosition(i)!!.itemView)
    }
    /**
     * The screen must also be the last one started, so an older instance of the same class does
     * not pass.
     */
    private fun <T : Activity> next(cls: Class<T>): T = Device.await(cls).also { check(Device.started.last() === it) }

    @Test
    fun movieShowsInfoCastRelatedAndViewMore() {
        Device.signIn()
        val a = open(MoviesDetailedActivity::class.java, media(102))
        assertTrue(a.has("Night Run") && a.has("A. Director") && a.has("Related Movies") && a.shown(R.id.iv_player_play))
        // "view more" shows for more than 10 related titles; the seed has 1, so the hidden button is pressed as the code joins it
        Device.click(a.findViewById(R.id.iv_view_more_related))
        assertTrue(next(ShowAllMoreChild::class.java).has("Gold Heist"))
        a.findViewById<RecyclerView>(R.id.rv_player_related_videos).clickAt(0)
        val related = next(MoviesDetailedActivity::class.java)
        // Opening a related movie replaces the current screen, which finishes.
        assertTrue(a.isFinishing && Device.runUntil { related.has("Gold Heist") })
        // other kinds (an episode from search or favourites) take their related titles from MORE_CONTENTS
        val episode = open(MoviesDetailedActivity::class.java, media(2101))
        // The episode's related list is expected to include its series.
        assertTrue(Device.runUntil { episode.has("Harbour Town") })
        Device.click(episode.findViewById(R.id.iv_view_more_related))
        assertTrue(next(ShowAllMoreChild::class.java).has("Harbour Town"))
    }

    @Test
    fun seriesPicksAnEpisode() {
        Device.signIn()
        val a = open(SeriesDetailedActivity::class.java, media(201))
        assertTrue(a.has("Season 1") && a.has("Season 2") && a.shown(R.id.iv_player_play))
        val season1 = a.findViewById<RecyclerView>(R.id.rv_player_related_videos)
        Device.runUntil(5) { season1.findViewHolderForAdapterPosition(0) != null }
        // Each season row holds its own horizontal list, and the first episode of Season 1 opens
        // SeasonsDetailedActivity.
        season1.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.recycler_view_list).clickAt(0)
        val episode = next(SeasonsDetailedActivity::class.java)
        // The episode screen receives its season's episode list as JSON, with two entries in the
        // seed.
        assertEquals(2, Gson().fromJson(episode.intent.getStringExtra("KEY_MEDIA_SEASON_EPISODES"), Array<Any>::class.java).size)
        assertTrue(Device.runUntil { episode.has("Harbour Town S1 E1") && episode.has("Related Episodes") })
    }

    @Test
    fun episodeGoesToItsSiblingAndPlays() {
        Device.signIn()
        val series = media(201)
        // The screen is opened as the series screen would open it: the episode plus its season's
        // episodes under KEY_MEDIA_SEASON_EPISODES.
        val a = open(SeasonsDetailedActivity::class.java, media(2101), "KEY_MEDIA_SEASON_EPISODES" to Gson().toJson(series.seasons!![0].episodes))
        Device.runUntil(5) { a.has("Harbour Town S1 E2") }
        // The first entry of the sibling list is expected to be 2102, the next episode.
        a.findViewById<RecyclerView>(R.id.rv_player_related_videos).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<RecyclerView>(R.id.recycler_view_list).clickAt(0)
        val sibling = next(SeasonsDetailedActivity::class.java)
        // Moving to a sibling finishes the current episode screen.
        assertTrue(a.isFinishing)
        check(Device.runUntil { sibling.shown(R.id.iv_player_play) && sibling.findViewById<View>(R.id.bg_top).visibility == View.GONE })
        Device.click(sibling.findViewById(R.id.iv_player_play))
        val player = next(MediaPlayer::class.java)
        // The player receives the sibling, 2102, as JSON under "media".
        assertEquals(2102, Gson().fromJson(player.intent.getStringExtra("media"), Medium::class.java).mediaId)
    }

    @Test
    fun liveChannelShowsItsTabs() {
        Device.signIn()
        val a = open(LiveTvDetailedActivity::class.java, media(301))
        // the seed has no second channel sharing News's genre and language, so the related tab shows its notice
        assertTrue(Device.runUntil { a.has("Related Channels") && a.has("Catch Up") && a.has("No related channels available") })
    }

    @Test
    fun catchUpProgrammePlaysFromTheList() {
        Device.signIn()
        val a = open(LiveTvDetailedActivity::class.java, media(301))
        // Waits for catch-up to load before looking for the day that holds two programmes.
        check(Device.runUntil { a.has("Evening News") })
        // the day holding Evening News, after its Morning News
        val days = a.findViewById<RecyclerView>(R.id.rv_live_catchup)
        (0 until days.adapter!!.itemCount).map { days.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<RecyclerView>(R.id.recycler_view_list) }
            .first { it.adapter!!.itemCount == 2 }.clickAt(1)
        // Tapping index 1 opens the player with the whole day's list and the chosen index.
        val player = next(MediaPlayer::class.java)
        val list = Gson().fromJson(player.intent.getStringExtra("CATCH_UP_MEDIA_LIST"), Array<Medium>::class.java)
        assertEquals("Evening News", list[player.intent.getIntExtra("selectedPlayListTrack", -1)].title)
        // The player is expected to load the chosen programme's own stream.
        assertTrue(Device.runUntil { player.findViewById<PlayerView>(R.id.player_view).player?.currentMediaItem?.playbackProperties?.uri.toString().endsWith("_2000.ts") })
    }

    @Test
    fun playGetsItsTokenStartsAtThePlayHeadAndReportsEvents() {
        Device.signIn()
        // Token protection is switched on for this copy only, so playing must first fetch a token.
        val m = media(101).apply { videoUrl!!.androidUrl!!.isTokenEnabled = true }
        val a = open(MoviesDetailedActivity::class.java, m)
        check(Device.runUntil { a.shown(R.id.iv_player_play) && a.findViewById<View>(R.id.bg_top).visibility == View.GONE })
        Device.runUntil(3) { false } // the play head (500 ms, seeded) arrives
        Device.click(a.findViewById(R.id.iv_player_play))
        val player = next(MediaPlayer::class.java)
        assertTrue(Device.runUntil { player.cinePlayerPro.isPlayerCreated })
        val exo = player.findViewById<PlayerView>(R.id.player_view).player!!
        // The fetched token is expected as a query parameter on the stream URL.
        assertTrue(exo.currentMediaItem!!.playbackProperties!!.uri.toString().contains("sample.ts?token="))
        // Playback starts at or past the seeded 500 ms play head.
        assertTrue(player.cinePlayerPro.getCurrentPosition() >= 500)
        // Polls the stub's recorded player analytics until an event names media 101.
        assertTrue(Device.runUntil { Device.stub("analytics?socket=player").contains("\"mediaid\":\"101\"") })
    }

    @Test
    fun favouritesToggleOnTheDetailScreens() {
        Device.signIn()
        val sent = mutableListOf<Boolean>()
        // Collects the fav flag from each favourite broadcast, in the order sent.
        LocalBroadcastManager.getInstance(Device.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { sent += i.getBooleanExtra("fav", false) }
        }, IntentFilter(AppConstants.BROADCAST_KEY_FAV))
        // Per the expected toasts, 101 starts as a favourite and is removed, while 301 and 201 are
        // added.
        for ((cls, id, word) in listOf(Triple(MoviesDetailedActivity::class.java, 101, "removed from"),
                Triple(LiveTvDetailedActivity::class.java, 301, "added to"), Triple(SeriesDetailedActivity::class.java, 201, "added to"))) {
            val a = open(cls, media(id))
            // Resetting means the wait sees only this screen's toast.
            ShadowToast.reset()
            Device.click(a.findViewById(R.id.iv_player_favourite))
            assertTrue(word, Device.runUntil { ShadowToast.getTextOfLatestToast()?.contains(word) == true })
        }
        // The movie's removal must come before the channel's addition.
        assertEquals(listOf(false, true), sent) // the series screen broadcasts nothing
    }

    @Test
    fun castOptionsNameTheExpandedControls() {
        // Reads the Cast options provider class named in the manifest meta-data, builds it by
        // reflection and checks that its notification opens ExpandedControlsActivity.
        val info = Device.app.packageManager.getApplicationInfo(Device.app.packageName, android.content.pm.PackageManager.GET_META_DATA)
        val name = info.metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")!!
        val options = (Class.forName(name).newInstance() as OptionsProvider).getCastOptions(Device.app)
        assertEquals(ExpandedControlsActivity::class.java.name, options.castMediaOptions!!.notificationOptions!!.targetActivityClassName)
    }

    /**
     * Builds and sets up MediaPlayer directly, outside Device.started, with the title as JSON.
     */
    private fun player(m: Medium) = Robolectric.buildActivity(MediaPlayer::class.java, Intent(Device.app, MediaPlayer::class.java).putExtra("media", Gson().toJson(m))).setup()

    /** The player's choices: Auto or one of the stream's heights; after a stop it goes on from where it stopped, not from the title's play head. */
    @Test
    fun playerQualityAndPlayHeadChoices() {
        Device.signIn()
        val video = player(media(101)).get()
        val tracker = video.cinePlayerPro.tracker
        // Waits until the stream's first renderer offers one track group.
        check(Device.runUntil { tracker.currentMappedTrackInfo?.getTrackGroups(0)?.length == 1 })
        // Picking 1 (288p) must set a selection override, and picking 0 (Auto) must clear it
        // again.
        for ((pick, fixed) in listOf(1 to true, 0 to false)) {
            Device.click(video.findViewById(R.id.iv_quality))
            val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            assertEquals(listOf("Auto (recommended)", "288p"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
            // Clicking the list item stands in for a user tapping that row, and selection then
            // holds its index.
            list.performItemClick(null, pick, pick.toLong())
            assertEquals(pick, video.selection)
            assertEquals(fixed, tracker.parameters.hasSelectionOverride(0, tracker.currentMappedTrackInfo!!.getTrackGroups(0)))
        }
        // A second player starts with a 500 ms play head. Seeking to 800 and stopping must store
        // at least 800 and release the player.
        val c = player(media(101).apply { playHeadPosition = 500 })
        val p = c.get()
        check(Device.runUntil { p.cinePlayerPro.isPlayerCreated })
        p.findViewById<PlayerView>(R.id.player_view).player!!.seekTo(800)
        c.pause().stop()
        assertTrue(DataRepository.lastPlayedPosition(p) >= 800 && !p.cinePlayerPro.isPlayerCreated)
        // After a restart, playback goes on from at least the stored 800, not the title's 500.
        c.restart().start().resume()
        assertTrue(p.cinePlayerPro.isPlayerCreated && p.cinePlayerPro.getCurrentPosition() >= 800)
    }

    /** The entitlement on each detail screen: 103 is not in applicableIds (buy), 104 is excluded (no actions). */
    @Test
    fun entitlementDecidesTheActionsOnEachScreen() {
        Device.signIn()
        for (cls in listOf(MoviesDetailedActivity::class.java, SeriesDetailedActivity::class.java, SeasonsDetailedActivity::class.java, LiveTvDetailedActivity::class.java)) {
            // 103 must show Buy premium without Play on every screen class.
            val locked = open(cls, media(103))
            assertTrue(cls.simpleName, locked.shown(R.id.tv_player_buy_premium) && !locked.shown(R.id.iv_player_play))
            // 104 must show only its info, with no play, favourite or buy button.
            val excluded = open(cls, media(104))
            assertTrue(cls.simpleName, excluded.shown(R.id.tv_player_info) && !excluded.shown(R.id.iv_player_play) &&
                !excluded.shown(R.id.iv_player_favourite) && !excluded.shown(R.id.tv_player_buy_premium))
        }
    }

    /** A purchase made from the series screen shows its play button there, as on the other detail screens. */
    @Test
    fun seriesPlaysAfterItsPurchase() {
        Device.signIn()
        val a = open(SeriesDetailedActivity::class.java, media(103))
        Device.click(a.findViewById(R.id.tv_player_buy_premium))
        // Answers the activity started for result with a successful payment, as the purchase
        // screen would.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("payment_status", true))
        // Without any waiting, the result must already have swapped Buy for Play.
        assertTrue(a.shown(R.id.iv_player_play) && !a.shown(R.id.tv_player_buy_premium))
        Device.click(a.findViewById(R.id.iv_player_play))
        next(MediaPlayer::class.java)
    }

    /** No channels kept on the device: the related tab gives its notice. */
    @Test
    fun relatedChannelsWithNoneKeptLocally() {
        Device.signIn()
        // The live channels pinned to Parse's local datastore. The test waits until sign-in has
        // stored some, then unpins them all.
        val kept = { ParseQuery.getQuery<ParseObject>("LIVE_CONTENTS").fromLocalDatastore().find() }
        check(Device.runUntil { kept().isNotEmpty() })
        ParseObject.unpinAll(kept())
        val a = open(LiveTvDetailedActivity::class.java, media(301))
        assertTrue(Device.runUntil { a.has("Related Channels") && a.has("No related channels available") })
    }

    /** An HTTP error status reaches the screen: catch-up gives its notice, the player its message, the play head its error. */
    @Test
    fun serverErrorsAreReported() {
        Device.signIn()
        // The stub fails this path with status 500. Catch-up must then give its notice and hide
        // its spinner.
        Device.stub("fail", """{"path":"/api-android/getCatchupContents","status":500}""")
        val a = open(LiveTvDetailedActivity::class.java, media(301))
        assertTrue(Device.runUntil { a.has("No catchup media available") && !a.shown(R.id.pb) })
        // A failed token endpoint must show the HTTP reason phrase in the player.
        Device.stub("fail", """{"path":"/token/key/android/vod/index.php","status":500}""")
        val video = player(media(101).apply { videoUrl!!.androidUrl!!.isTokenEnabled = true }).get()
        assertTrue(Device.runUntil { video.has("Internal Server Error") })
        // A failed play head lookup for this user and 101 must reach the listener as exactly one
        // error carrying the reason phrase.
        Device.stub("fail", """{"path":"/streamappanalytics/getLastPlayHeadPosition/${DataRepository.userId(Device.app)}/101","status":500}""")
        val errors = mutableListOf<String>()
        PlayHeadViewModel(object : RestApiListener {
            override fun onResponse(requestCode: Int, model: Any) {}
            override fun onError(requestCode: Int, msg: String) { errors += msg }
            override fun onParseError(requestCode: Int, error: String) {}
            override fun onParseResponse(requestCode: Int, model: Any) {}
        }).getPlayHead(Device.app, 1, 101)
        assertTrue(Device.runUntil { errors == listOf("Internal Server Error") })
    }

    /** A user without packages who opens a detail screen gets the notice; the catalogue is kept locally as the main screen keeps it. */
    @Test
    fun noPackagesGivesTheNotice() {
        // Signs in by hand as a seeded account without packages, which lands on
        // NoActiveSubscription.
        val login = Device.launch().let { Device.await(LoginActivity::class.java) }
        login.findViewById<TextView>(R.id.et_email).text = "nopack@stub.test"
        login.findViewById<TextView>(R.id.et_password).text = "secret1"
        Device.click(login.findViewById(R.id.btn_signin))
        Device.await(NoActiveSubscription::class.java)
        // Pins both catalogue tables locally, as the main screen would, because this user never
        // reaches it.
        for (table in listOf("ALL_CONTENTS", "LIVE_CONTENTS")) ParseObject.pinAll(ParseQuery.getQuery<ParseObject>(table).find())
        val m = media(101)
        for (cls in listOf(MoviesDetailedActivity::class.java, SeriesDetailedActivity::class.java, SeasonsDetailedActivity::class.java, LiveTvDetailedActivity::class.java)) {
            // Reset makes each screen class be judged by its own dialog, not the previous one's.
            ShadowDialog.reset()
            // The same movie is opened on every screen class, and each must show the no-package
            // message.
            Device.start(Intent(Device.app, cls).putExtra("media", Gson().toJson(m)))
            assertTrue(cls.simpleName, Device.runUntil {
                (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text == AppConstants.MSG_NO_PACKAGE_ACTIVE
            })
        }
    }
}
