/*
 * Shows the detail screen for one media item that arrives as JSON, decides whether the user may
 * play it, and offers play, favourite, buy and related-item actions. onCreate parses the "media"
 * extra into medium and asks for the saved playhead. Each onResume starts an account check under
 * request code 0 and rebuilds the UI. The account reply reaches onParseResponse, which sets
 * excluded, playable and isFavorite from the user's id arrays; temporaryFix then shows or hides
 * the play, favourite and buy controls. Related items come from a Parse query and are kept in
 * mediaList, while favourite and purchase results come back through onResponse, onError and
 * onActivityResult.
 */
package com.talnera.neestream.mobile.views.detailed

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityOptionsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.home.MovieOnItem
import com.talnera.neestream.mobile.adapters.player.CastAndCrewAdapter
import com.talnera.neestream.mobile.adapters.player.RelatedVideosAdapter
import com.talnera.neestream.mobile.model.SortedMediaModel
import com.talnera.neestream.mobile.model.detail.PlayHeadRes
import com.talnera.neestream.mobile.model.main.Categories
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.model.media.ReqAddOrRemoveFav
import com.talnera.neestream.mobile.model.media.ResAddOrRemoveFav
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.views.account.AccountViewModel
import com.talnera.neestream.mobile.views.media.MediaViewModel
import com.talnera.neestream.mobile.views.player.MediaPlayer
import com.talnera.neestream.mobile.views.showall.ShowAllMoreChild
import com.talnera.neestream.mobile.views.subscription.SubscriptionActivity
import com.google.gson.Gson
import com.parse.FindCallback
import com.parse.ParseObject
import com.parse.ParseQuery
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_player_detailed.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.yesButton
import org.json.JSONException

/**
 * Implements MovieOnItem, so clickItem opens another item's detail screen in place of this one and
 * clickHeader is a no-op; network and Parse replies arrive through the base-class callbacks
 * overridden below.
 */
class MoviesDetailedActivity : BaseAppCompatActivity(), MovieOnItem {
/**
 * These request codes tag each asynchronous call so that onResponse, onError and onActivityResult
 * can tell which reply they are handling; the account check uses code 0, so none of these may be
 * 0.
 */
private val REQ_ADD_FAVOURITE = 123654
private val REQ_PAYMENT = 58
private val REQ_PLAYHEAD = 59
/**
 * Raw JSON of the selected item as it was received; the favourite broadcasts in onResponse forward
 * this text as it stands rather than re-serialising medium.
 */
private var data: String = ""
/**
 * Assigned in onCreate before any other method reads it; onResponse later writes playHeadPosition
 * into it, so the play button's serialisation carries that position.
 */
private lateinit var medium: Medium
/**
 * Copied from medium in addOrRemoveFav whenever a favourite request is sent.
 */
private var mediaId = 0
/**
 * Its autoLogin replies come back through onParseResponse and onParseError with request code 0.
 */
private val viewModelAccount = AccountViewModel(this)
/**
 * Decides which icon to show and which "fav" value to broadcast; it is set by the account reply
 * and flipped after each successful favourite toggle.
 */
private var isFavorite = false
/**
 * Assigned in onCreate; onResponse dereferences it with !!, so favourite replies rely on onCreate
 * having run.
 */
private var broadcaster: LocalBroadcastManager? = null

/**
 * Its getPlayHead reply reaches onResponse under REQ_PLAYHEAD.
 */
private val viewModelPlayHead = PlayHeadViewModel(this)
/**
 * Parse class that setupRelatedVideos reads from the local datastore.
 */
private val database = "ALL_CONTENTS"
/**
 * Related items last shown; each related query replaces it, and the view-more click reads it.
 */
var mediaList = ArrayList<Medium>()
/**
 * Both flags are only ever set to true here, by account checks or a successful payment, and no
 * method sets them back to false, so a value stays in force across later onResume checks.
 */
private var playable = false
private var excluded = false
/**
 * Copied from medium in setupUI; the visibility logic reads medium's fields directly rather than
 * these copies.
 */
private var isPremium = false
private var isPayPerView = false


/**
 * Sets the starting visibility: bg_top covers the controls until temporaryFix hides it, and the
 * related header, view-more and buy controls stay hidden until data decides.
 */
override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_player_detailed)
    bg_top.visibility = View.VISIBLE
    tv_releated_header.visibility = View.INVISIBLE
    iv_view_more_related.visibility = View.INVISIBLE
    tv_player_buy_premium.visibility = View.INVISIBLE
    // The caller must supply a "media" extra, because data is a non-null String and a missing
    // extra fails at this assignment.
    this.data = intent.getStringExtra("media") // THE SELECTED MEDIA AS JSON

    medium = Gson().fromJson(
        data,
        Medium::class.java
    )  // SETTING THE REQ DATA THROUGH COMPLEX DATA TYPE

    broadcaster = LocalBroadcastManager.getInstance(this) // INITIALIZING BROADCAST MANAGER


    // mediaId must be present; the reply updates medium.playHeadPosition in onResponse, and a play
    // tap before that reply sends the position that was in the JSON.
    viewModelPlayHead.getPlayHead(
        this,
        REQ_PLAYHEAD,
        medium.mediaId!!
    ) // GETTING THE START PLAYHEAD POSITION

}


/**
 * Runs each time the screen comes to the front, including after the subscription screen or the
 * player, so account state is checked again and the UI is rebuilt; setupUI runs before the login
 * reply arrives.
 */
override fun onResume() {
    super.onResume()
    // Covers the controls again until the new account reply reaches temporaryFix.
    bg_top.visibility = View.VISIBLE
    viewModelAccount.autoLogin(
        0,
        this
    ) // CALLING - LOGIN TO CHECK WHETHER THE USER ACCOUNT IS ACTIVE AND THE VIDEO IS PLAYABLE
    setupUI() // SETTING THE UI COMPONENTS FOR CONTNEST LIKE VIDEOS ETC
}

/**
 * Repeats the account checks of onParseResponse using values stored by DataRepository instead of a
 * fresh ParseObject; it declares JSONException because JSONArray.get is declared to throw it.
 */
@Throws(JSONException::class)
private fun offlineValidation() {
    val settings = DataRepository.user()
    val isActive = settings.isActive(this)
    val applicableIds = DataRepository.user().applicableIds(this)
    val excludedMedia = DataRepository.user().excludedIds(this)
    DataRepository.user().favourites(this)

    if (isActive) {  // if account is in an active state

        // A match needs an element equal to the boxed mediaId; for mediaId 42, an Integer 42
        // matches but the string "42" does not.
        if (excludedMedia != null && excludedMedia.length() != 0) {
            for (i in 0..(excludedMedia.length() - 1)) {  // checking the excluded initialting excluded video limitation
                if (medium.mediaId == excludedMedia.get(i)) {
                    excluded = true
                    break
                }
            }
        }

        // applicableIds is asserted non-null; an empty array takes the else branch, which skips
        // temporaryFix, so bg_top stays visible and the controls keep their earlier state.
        if (applicableIds!!.length() != 0) {  // checking is account has any applicable Ids to stream the video

            for (i in 0..(applicableIds.length() - 1)) {
                if (medium.mediaId == applicableIds.get(i)) {
                    playable = true // initialting video bayable to true
                    break
                }
            }
            temporaryFix(playable)
        } else {
            // After a one-second delay the isFinishing check keeps the dialog from opening on an
            // activity that is closing.
            Handler().postDelayed({ // the video is not playable
                if (!isFinishing) alert(
                    "You don't have any active packages subscription. Please contact support for further information.",
                    getString(R.string.app_name)
                ) {
                    yesButton {

                    }
                }.show()
            }, 1000) // anko dialog box
        }
    } else {
        Handler().postDelayed({ // the video is not playable
            if (!isFinishing) alert(
                "Your account is currently in INACTIVE state. Please contact support for further information.",
                getString(R.string.app_name)
            ) {
                yesButton {

                }
            }.show()
        }, 1000)
    }
}


/**
 * Fills the text fields from medium, picks the related-item source, and wires listeners; because
 * onResume calls it every time, the adapters and listeners are rebuilt on each return to the
 * screen.
 */
private fun setupUI() {
    tv_player_title.text = medium.title // SETTING TITLE OF THE VIDEOS
    tv_player_language.text = medium.langName // SETTING LANGUAGE OF THE VIDEOS
    tv_player_buy_des.text = medium.description  // SETTING DESCRIPTION OF THE VIDEOS

    if (medium.categoryName != null) {
        tv_releated_header.text = "Related ${medium.categoryName!!}" // SETTING RELEATED HEADER TO CATEGORY NAME
    }

    // These fields, and isAddon below, are asserted non-null, so the incoming JSON must contain
    // them.
    isPayPerView = (medium.isPayperView!!) // INITIALIZING BOOLEAN VARIABLE NAME WITH PAY PER VIEW
    isPremium = (medium.isPremium!!) // INITIALIZING BOOLEAN VARIABLE NAME WITH PREMIUM

    // Premium, pay-per-view and add-on items show the tag and the buy button; temporaryFix may
    // override this later, for example by hiding the buy button of a playable premium item while
    // the tag stays visible.
    if (medium.isPremium!! || medium.isPayperView!! || medium.isAddon!!) {
        tv_premium_tag.visibility = View.VISIBLE
        tv_player_buy_premium.visibility = View.VISIBLE
    } else {
        tv_premium_tag.visibility = View.GONE
        tv_player_buy_premium.visibility = View.GONE
    }

    Log.e("IMAGE", "${medium.posterUrl}")
    // An empty URL uses the placeholder directly; otherwise Picasso shows the placeholder until
    // the poster has loaded.
    if (!medium.posterUrl.equals("")) {
        Picasso.get().load(medium.posterUrl).placeholder(R.drawable.placeholder_nestream)
            .into(backdrop)
    } else {
        backdrop.setImageDrawable(getDrawable(R.drawable.placeholder_nestream))
    }
    setupCastCrew()

    // Movies read related items from the local datastore, and every other content type queries
    // "MORE_CONTENTS".
    if (medium.contentType != AppConstants.MEDIA_MOVIES) {
        setupRelatedVideosOther()
    } else {
        setupRelatedVideos()
    }
    setupGenre()
    setupOthers()
    clickListeners()
}

/**
 * crewDetails is asserted non-null, and the list scrolls vertically.
 */
private fun setupCastCrew() {
    rv_player_cast_crew.setHasFixedSize(true)
    val adapter =
        CastAndCrewAdapter(medium.crewDetails!!) // USING MEDIUM VIA OUR COMPLICATED DATA TYPE IN ORDER TO GET THE CASTCREW DATA
    rv_player_cast_crew.layoutManager =
        LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    rv_player_cast_crew.adapter = adapter
}

/**
 * Joins genre names with " | " but omits it after the last one; Action, Drama and Comedy give
 * "Action | Drama | Comedy", and a single genre gives its name alone.
 */
private fun setupGenre() {
    val str = StringBuilder()
    medium.genre!!.forEachIndexed { index, it ->
        str.append(it.name)
        if (medium.genre?.size!! > 1 && index != medium.genre?.size!! - 1) {
            str.append(" | ")
        }
    }
    tv_player_genre.text = str
    // The marquee only scrolls while the view is selected and on a single line, so these three
    // settings work together.
    tv_player_genre.isSelected = true
    tv_player_genre.ellipsize = TextUtils.TruncateAt.MARQUEE
    tv_player_genre.singleLine = true
}

private fun setupOthers() {
    // A missing year shows "Unknown" and a missing duration shows "00:00"; any other duration goes
    // through Helper.formatToDigitalClock.
    tv_player_year.text = if (medium.year == null) "Unknown" else medium.year
    tv_player_duration.text =
        if (medium.duration == null) "00:00" else Helper.formatToDigitalClock(medium.duration!!)
}

/**
 * Takes the first ALL_CONTENTS object from the local datastore, parses its "media" string into
 * Categories, and keeps items in the same category and language that share at least one genre with
 * medium.
 */
private fun setupRelatedVideos() {
    val query: ParseQuery<ParseObject> = ParseQuery.getQuery(database)
    query.fromLocalDatastore()
    query.findInBackground(FindCallback { reResponse, e ->
        if (e == null && reResponse != null) {
            // Expects at least one stored object; an empty result list throws at index 0.
            val `object` = reResponse[0]  // TAKING THE FIRST STORED OBJECT
            val media = `object`.getString("media")
            val gson = Gson()
            val categories = gson.fromJson(media.toString(), Categories::class.java)
            if (categories != null) {
                rv_player_related_videos.setHasFixedSize(true) // SETTING RECYCLERVIEW FIXED SIZE TO TRUE
                val dynamic = java.util.ArrayList<Medium>() // DYNAMIC LENGTH OF THE ARRAYLIST
                categories.categories!!.forEach {
                    // Categories whose contentType is 0 are skipped here, while null and any other
                    // value are searched.
                    if (it.contentType == null || it.contentType != 0) {
                        it.media!!.forEach { m ->
                            if (m.categoryId == this.medium.categoryId) { // CHECKING CATEGORY IS EQUAL TO THIS VIDEOS CATEGORY

                                if (m.langId == this.medium.langId) { // THEN CHECKING THE LANGUAGE ID
                                    // The inner break only ends the search for one genre of
                                    // medium, so an item sharing two genres is added twice; for
                                    // example, if both have Action and Drama, that item is added
                                    // twice, and Helper.removeDuplicateRelatedVideo is then
                                    // applied to the list.
                                    this.medium.genre!!.forEach {
                                        for (g in m.genre!!) {
                                            if (g.id == it.id) {
                                                dynamic.add(m) // IF A GENRE MATCHES IT IS ADDED TO THE LIST
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The current item is removed from its own related list; on API 24 and up removeIf
                // drops every copy, while the older path removes only the first match and leaves
                // the loop at once through return@loop.
                if (dynamic.isNotEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        dynamic.removeIf { n ->
                            n.mediaId == this.medium.mediaId
                        }
                    else
                        run loop@{
                            dynamic.forEachIndexed { index, it ->
                                if (dynamic[index].mediaId == this.medium.mediaId) {
                                    dynamic.removeAt(index)
                                    return@loop
                                }
                            }
                        }
                }
                Helper.removeDuplicateRelatedVideo(dynamic)
                // The info text is hidden only when items remain; otherwise it keeps the
                // visibility it already had.
                if (dynamic.isNotEmpty()) {
                    tv_info_related.visibility = View.GONE

                }
                val adapter = RelatedVideosAdapter(this, dynamic)
                rv_player_related_videos.layoutManager =
                    LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                rv_player_related_videos.adapter = adapter
                // Stored for the view-more click, which passes the whole list on.
                mediaList = dynamic
                if (dynamic.isEmpty()) {
                    tv_releated_header.visibility = View.GONE
                    iv_view_more_related.visibility = View.GONE
                } else {
                    tv_releated_header.visibility = View.VISIBLE
                    iv_view_more_related.visibility = View.VISIBLE
                }
                // When no more items exist than the row shows, view-more becomes INVISIBLE, which
                // hides it but still keeps its space in the layout.
                if (dynamic.size <= AppConstants.COUNT_VISIBLE_RELATED_VIDEO) {
                    iv_view_more_related.visibility = View.INVISIBLE
                }

            }
        } else {
            System.out.print(e)
        }
    })
}

/**
 * Queries "MORE_CONTENTS" without the local datastore and parses its "mediaObject"; the header
 * starts hidden so it stays hidden if parsing yields null.
 */
private fun setupRelatedVideosOther() {
    val query: ParseQuery<ParseObject> = ParseQuery.getQuery("MORE_CONTENTS")
    query.findInBackground(FindCallback { reResponse, e ->
        if (e == null && reResponse != null) {
            val `object` = reResponse[0]
            val media = `object`.getJSONObject("mediaObject")

            val gson = Gson()
            val categories = gson.fromJson(media.toString(), Categories::class.java)
            tv_releated_header.visibility = View.GONE
            iv_view_more_related.visibility = View.GONE
            if (categories != null) {
                rv_player_related_videos.setHasFixedSize(true)
                val dynamic = java.util.ArrayList<Medium>()
                categories.categories!!.forEach {
                    // Categories with contentType 0 add all of their items unfiltered; the others
                    // need the same category, an equal genre list and the same language.
                    if (it.contentType == null || it.contentType != 0) {
                        it.media!!.forEach { m ->
                            if (m.categoryId == this.medium.categoryId) { // CHECKING CATEGORY IS EQUAL TO THIS VIDEOS CATEGORY
                                // Compares the whole genre lists with ==, so both the order and
                                // the equality of each element count.
                                if (m.genre == this.medium.genre) { // THEN CHECKING THE GENRES
                                    if (m.langId == this.medium.langId) { // THEN CHECKING THE LANGUAGE ID
                                        dynamic.add(m) // IF CONDITIONS ARE PASSED IT IS ADDED TO CURRENT BUFFER

                                    }

                                }
                            }
                        }
                    } else {
                        dynamic.addAll(it.media!!)
                    }
                }
                if (dynamic.isNotEmpty()) {
                    // The current item is removed in the same way as in setupRelatedVideos.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        dynamic.removeIf { n ->
                            n.mediaId == this.medium.mediaId
                        }
                    else
                        run loop@{
                            dynamic.forEachIndexed { index, it ->
                                if (dynamic[index].mediaId == this.medium.mediaId) {
                                    dynamic.removeAt(index)
                                    return@loop
                                }
                            }
                        }
                }
                System.out.print(dynamic)
                val adapter = RelatedVideosAdapter(this, dynamic)
                rv_player_related_videos.layoutManager =
                    LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                rv_player_related_videos.adapter = adapter
                mediaList = dynamic
                if (dynamic.isEmpty()) {
                    tv_releated_header.visibility = View.GONE
                    iv_view_more_related.visibility = View.GONE

                } else {
                    tv_releated_header.visibility = View.VISIBLE
                    iv_view_more_related.visibility = View.VISIBLE
                }
                if (dynamic.size <= AppConstants.COUNT_VISIBLE_RELATED_VIDEO) {
                    iv_view_more_related.visibility = View.INVISIBLE
                }
            }
        } else {
            System.out.print(e)
        }
    })
}

/**
 * Play needs playable to be true and a non-empty Android URL; videoUrl and androidUrl are asserted
 * non-null, and the whole medium, playhead included, goes to MediaPlayer as JSON.
 */
private fun clickListeners() {
    iv_player_play.setOnClickListener {
        if (playable) {

            if (medium.videoUrl!!.androidUrl!!.url != "") {
                startActivity<MediaPlayer>("media" to Gson().toJson(medium))
            } else {
                showSnack("Unfortunately !  ${medium.title.toString()
                    .toUpperCase()} is currently not playable. Couldn't find a valid media url")
            }

        } else {
            // A tap on play while the item is not playable only shows a generic error dialog.
            alert(
                getString(R.string.something_went_wrong),
                getString(R.string.app_name)
            ) {
                yesButton { }
            }.show()

        }
    }
    // Builds a SortedMediaModel named after the first related item's category and holding all of
    // mediaList; with an empty list the tap does nothing.
    iv_view_more_related.setOnClickListener {
        if (mediaList.size > 0) {
            val model = SortedMediaModel()
            model.name = mediaList[0].categoryName // passing categoryName as name
            model.media = mediaList

            this@MoviesDetailedActivity.startActivity<ShowAllMoreChild>(
                "media" to Gson().toJson(
                    model
                )
            )
        }
    }

    iv_player_favourite.setOnClickListener {
        addOrRemoveFav()
    }

    // The subscription screen gets medium as JSON, and its result is handled in onActivityResult
    // under REQ_PAYMENT.
    tv_player_buy_premium.setOnClickListener {
        startActivityForResult(Intent(this, SubscriptionActivity::class.java).putExtra("media", Gson().toJson(medium).toString()), REQ_PAYMENT)
    }

}

override fun clickHeader(category: SortedMediaModel) {
    return
}

/**
 * Opens the tapped item's detail screen with a fade and finishes this one, so pressing back does
 * not return here.
 */
override fun clickItem(singleItem: Medium) {
    val intent = Intent(this, MoviesDetailedActivity::class.java)
    intent.putExtra("media", Gson().toJson(singleItem))
    startActivity(
        intent,
        ActivityOptionsCompat.makeCustomAnimation(
            this,
            android.R.anim.fade_in,
            android.R.anim.fade_out
        ).toBundle()
    )
    finish()
}

override fun onResponse(requestCode: Int, model: Any) {
    super.onResponse(requestCode, model)
    // Restores the favourite button, shows the server message, then flips the state from its
    // previous value; if isFavorite was false, the icon becomes ic_fav_added, the broadcast
    // carries fav=true and the original JSON, and isFavorite becomes true.
    if (requestCode == REQ_ADD_FAVOURITE) {
        pb_fav.visibility = View.GONE
        iv_player_favourite.visibility = View.VISIBLE
        val res = model as ResAddOrRemoveFav
        Toast.makeText(this, "" + res.message, Toast.LENGTH_SHORT).show()
        if (isFavorite) {
            iv_player_favourite.setBackgroundResource(R.drawable.ic_player_add_favourite)
            val intent = Intent(AppConstants.BROADCAST_KEY_FAV)
            intent.putExtra("fav", false)
            intent.putExtra("media", data)
            broadcaster!!.sendBroadcast(intent)
            isFavorite = false
        } else {
            iv_player_favourite.setBackgroundResource(R.drawable.ic_fav_added)

            val intent = Intent(AppConstants.BROADCAST_KEY_FAV)
            intent.putExtra("fav", true)
            intent.putExtra("media", data)
            broadcaster!!.sendBroadcast(intent)
            isFavorite = true
        }
    }
    // The first entry's playhead becomes medium's position, and an empty response leaves the
    // position as it was.
    if (requestCode == REQ_PLAYHEAD) {
        val res = model as PlayHeadRes
        if (res.response.isNotEmpty()) {
            medium.playHeadPosition = res.response[0].playhead.toLong()
        }
    }
}

/**
 * Only favourite failures are handled: the button comes back, a no-internet dialog opens, and
 * isFavorite stays as it was.
 */
override fun onError(requestCode: Int, msg: String) {
    super.onError(requestCode, msg)
    if (requestCode == REQ_ADD_FAVOURITE) {
        pb_fav.visibility = View.GONE
        iv_player_favourite.visibility = View.VISIBLE
        alert(getString(R.string.no_internet), getString(R.string.app_name)) {
            yesButton { }
        }.show()
    }
}

/**
 * Handles the autoLogin reply: it stores the user through DataRepository and then reads active,
 * applicableIds, excludedMedia and favourites from the ParseObject.
 */
override fun onParseResponse(requestCode: Int, model: Any) {
    super.onParseResponse(requestCode, model)
    if (requestCode == 0) {
        val nestUser = model as ParseObject

        DataRepository.user().saveInfo(this,nestUser)

        val isActive = nestUser.getBoolean("active")
        val applicableIds = nestUser.getJSONArray("applicableIds")
        val excludedMedia = nestUser.getJSONArray("excludedMedia")
        val favourites  =  nestUser.getJSONArray("favourites")

        if (isActive) {  // if account is in an active state

            if (excludedMedia != null && excludedMedia.length() != 0) {
                for (i in 0..(excludedMedia.length() - 1)) {  // checking the excluded initialting excluded video limitation
                    if (medium.mediaId == excludedMedia.get(i)) {
                        excluded = true
                        break
                    }
                }
            }

            // Same rule as in offlineValidation: an empty applicableIds shows the no-package
            // dialog and skips temporaryFix, so bg_top stays visible.
            if (applicableIds!!.length() != 0) {  // checking is account has any applicable Ids to stream the video

                for (i in 0..(applicableIds.length() - 1)) {
                    if (medium.mediaId == applicableIds.get(i)) {
                        playable = true // initialting video bayable to true
                        break
                    }
                }
                temporaryFix(playable)
            } else {
                Handler().postDelayed({ // the video is not playable
                    if (!isFinishing) alert(
                        "You don't have any active packages subscription. Please contact support for further information.",
                        getString(R.string.app_name)
                    ) {
                        yesButton {

                        }
                    }.show()
                }, 1000) // anko dialog box
            }

            // favourites is asserted non-null; a match sets isFavorite and the filled icon, the
            // loop does not stop at a match, and this check runs only for active accounts.
            if (favourites!!.length() != 0) {
                for (i in 0..(favourites.length() - 1)) {
                    if (medium.mediaId == favourites.get(i)) {
                        isFavorite = true
                        iv_player_favourite.setBackgroundResource(R.drawable.ic_fav_added)
                    }
                }
            }
        } else {
            Handler().postDelayed({ // the video is not playable
                if (!isFinishing) alert(
                    "Your account is currently in INACTIVE state. Please contact support for further information.",
                    getString(R.string.app_name)
                ) {
                    yesButton {

                    }
                }.show()
            }, 1000)
        }
    }
}

/**
 * A failed account check shows the no-internet dialog and leaves bg_top covering the controls.
 */
override fun onParseError(requestCode: Int, error: String) {
    super.onParseError(requestCode, error)
    if (requestCode == 0) {
        alert(getString(R.string.no_internet), getString(R.string.app_name)) {
            yesButton { }
        }.show()
    }
}

/**
 * Sets the price text for pay-per-view items, so a price of 4.99 gives "Buy for 4.99$", then shows
 * or hides controls by playable. The excluded block runs last, so it overrides both branches, and
 * bg_top is always hidden at the end.
 */
private fun temporaryFix(playable: Boolean) {
    if (medium.isPayperView!!) {
        tv_player_buy_premium.text = "Buy for ${medium.payperViewPrice}$"
    }
    if (!playable) {
        tv_premium_tag.visibility = View.VISIBLE
        tv_player_buy_premium.visibility = View.VISIBLE
        iv_player_favourite.visibility = View.INVISIBLE
        iv_player_play.visibility = View.INVISIBLE
    } else {
        tv_player_buy_premium.visibility = View.INVISIBLE
        iv_player_favourite.visibility = View.VISIBLE
        iv_player_play.visibility = View.VISIBLE
    }
    if (excluded) {
        iv_player_favourite.visibility = View.INVISIBLE
        iv_player_play.visibility = View.INVISIBLE
        tv_premium_tag.visibility = View.INVISIBLE
        tv_player_buy_premium.visibility = View.INVISIBLE
        tv_player_info.visibility = View.VISIBLE
    }
    bg_top.visibility = View.GONE
}

/**
 * Swaps the icon for a progress bar until onResponse or onError restores it; the same request type
 * serves both adding and removing, and the client decides the new state from isFavorite.
 */
private fun addOrRemoveFav() {
    pb_fav.visibility = View.VISIBLE
    iv_player_favourite.visibility = View.GONE
    val req = ReqAddOrRemoveFav();
    req.userId = DataRepository.userId(this).toString()
    req.mediaId = medium.mediaId.toString()
    req.mediaName = medium.title
    mediaId = medium.mediaId!!
    viewModel.addOrRemoveFav(REQ_ADD_FAVOURITE, this, req)
}

/**
 * With RESULT_OK and payment_status true, the item is marked playable and the controls are
 * refreshed; data is asserted non-null. The onResume that follows cannot undo this, because
 * nothing here sets playable back to false.
 */
override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == REQ_PAYMENT) {
        if (resultCode == Activity.RESULT_OK) {
            val payStatus = data!!.getBooleanExtra("payment_status", false)
            if (payStatus) {
                playable = payStatus
                temporaryFix(payStatus)
            }
        }
    }
}

/**
 * Property initialisers run in declaration order when the activity is constructed, so this exists
 * before onCreate; addOrRemoveFav sends requests through it under REQ_ADD_FAVOURITE.
 */
var viewModel = MediaViewModel(this)
}
