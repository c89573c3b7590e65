/*
 * Shows the detail screen for a series that arrives as JSON in the "media" intent extra. It fills
 * in the title, genres, cast, seasons and poster, then waits for the account auto-login reply to
 * decide whether playing is allowed. onCreate parses the extra into medium and starts the login
 * with request code 0. onParseResponse reads the account's active flag and its excluded and
 * applicable media ids, sets excluded and playable, and hands off to temporaryFix, which shows the
 * play, buy or info controls and removes the bg_top cover. The buy button starts
 * SubscriptionActivity for a result, and a confirmed payment makes the item playable.
 */
package com.talnera.neestream.mobile.views.detailed

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.player.CastAndCrewAdapter
import com.talnera.neestream.mobile.adapters.player.OnItemSeason
import com.talnera.neestream.mobile.adapters.player.SerialSeasonAdapter
import com.talnera.neestream.mobile.model.ResSubscriptionData
import com.talnera.neestream.mobile.model.main.Category
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.model.media.ReqAddOrRemoveFav
import com.talnera.neestream.mobile.model.media.ResAddOrRemoveFav
import com.talnera.neestream.mobile.model.more.Episode
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.views.account.AccountViewModel
import com.talnera.neestream.mobile.views.detailed.series.SeasonsDetailedActivity
import com.talnera.neestream.mobile.views.media.MediaViewModel
import com.talnera.neestream.mobile.views.player.MediaPlayer
import com.talnera.neestream.mobile.views.subscription.SubscriptionActivity
import com.google.gson.Gson
import com.parse.ParseObject

import kotlinx.android.synthetic.main.activity_series_detailed.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class SeriesDetailedActivity : BaseAppCompatActivity(), OnItemSeason {
    /**
     * Request code given to the media view model, so onResponse and onError can pick out the
     * favourite reply.
     */
    private val REQ_ADD_FAVOURITE = 123654
    /**
     * Request code for SubscriptionActivity, matched in onActivityResult together with RESULT_OK.
     */
    private val REQ_PAYMENT = 123
    private lateinit var medium: Medium
    /**
     * Season item last tapped, set in clickItem.
     */
    private var mediaItem: Medium? = null
    /**
     * Stays false until the login reply finds this media id among the applicable ids, or a payment
     * succeeds; the play button checks it.
     */
    private var playable = false
    /**
     * Set when the media id is in the account's excluded list; in temporaryFix it hides every
     * action, whatever playable says.
     */
    private var excluded = false
    /**
     * Raw JSON of the medium, kept so the player receives the same extra string that this screen
     * got.
     */
    private var data = ""

    private val viewModelAccount: AccountViewModel = AccountViewModel(this)
    private val viewModel: MediaViewModel = MediaViewModel(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_detailed)

        // bg_top covers the screen until temporaryFix sets it GONE, which happens only after an
        // active-account login reply.
        val bg_top = findViewById<RelativeLayout>(R.id.bg_top)
        bg_top.visibility = View.VISIBLE

        data = intent.getStringExtra("media")
        medium = Gson().fromJson(data, Medium::class.java)
        // The answer comes back through onParseResponse or onParseError with request code 0; until
        // then playable stays false.
        viewModelAccount.autoLogin(0, this)

        setupUI()
    }

    private fun setupUI() {
        tv_player_title.text = medium.title
        tv_player_language.text = medium.langName
        tv_player_buy_des.text = medium.description

        // Any of the three premium kinds shows the tag. A free item also hides the buy button
        // here, but temporaryFix may show it again when the item is not playable.
        if (medium.isPremium!! || medium.isPayperView!! || medium.isAddon!!) {
            tv_premium_tags.visibility = View.VISIBLE
        } else {
            tv_premium_tags.visibility = View.GONE
            tv_player_buy_premium.visibility = View.GONE
        }

        Glide.with(this).load(medium.posterUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .placeholder(R.drawable.placeholder_nestream)
            .error(R.drawable.placeholder_nestream)
            .into(backdrop)

        setupCastCrew()
        setupRelatedVideos()
        setupGenre()
        setupOthers()
        clickListeners()
    }

    private fun setupRelatedVideos() {
        rv_player_related_videos.setHasFixedSize(true)
        // The seasons list is forced non-null, so a series without seasons fails here.
        val serialSeasonAdapter = SerialSeasonAdapter(this, this, medium.seasons!!)
        rv_player_related_videos.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_player_related_videos.adapter = serialSeasonAdapter
    }

    private fun setupCastCrew() {
        rv_player_cast_crew.setHasFixedSize(true)

        val castAndCrewAdapter = CastAndCrewAdapter(medium.crewDetails!!)
        rv_player_cast_crew.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        rv_player_cast_crew.adapter = castAndCrewAdapter
    }

    private fun setupGenre() {
        val genresLoop = StringBuilder()
        // Genres "A", "B", "C" give "A | B | C", because the separator is added only after items
        // that are not last. One genre gives just its name, and an empty list gives empty text.
        medium.genre!!.forEachIndexed { index, it ->
            genresLoop.append(it.name)
            if (medium.genre!!.size > 1 && index < medium.genre!!.size - 1) genresLoop.append(" | ")
        }

        tv_player_genre.text = genresLoop
    }

    private fun setupOthers() {
        tv_player_year.text = medium.year ?: "Unknown"
        // A missing duration shows "00:00"; any other value is formatted by Helper.
        tv_player_duration.text = if (medium.duration == null) "00:00" else Helper.formatToDigitalClock(medium.duration!!)
    }

    private fun clickListeners() {

        iv_player_play.setOnClickListener {
            // Playable items with an empty Android url get a snack instead of opening the player.
            if (playable) {
                if (medium.videoUrl!!.androidUrl!!.url != "")
                    // The original JSON string is passed on unchanged under the same "media" key.
                    startActivity<MediaPlayer>("media" to data)
                else
                    showSnack("Unfortunately !  ${medium.title.toString().toUpperCase()} is currently not playable. Couldn't find a valid media url")

            } else
                alert(getString(R.string.something_went_wrong), getString(R.string.app_name)) {
                    positiveButton(android.R.string.yes) {}
                }.show()
        }

        iv_player_favourite.setOnClickListener { addOrRemoveFav() }

        tv_player_buy_premium.setOnClickListener {

            // The medium is serialized again for SubscriptionActivity, and the outcome returns in
            // onActivityResult under REQ_PAYMENT.
            startActivityForResult<SubscriptionActivity>(REQ_PAYMENT, "media" to Gson().toJson(medium).toString())
        }
    }

    /**
     * Sends the current user id and this media id; the reply message is shown as a toast in
     * onResponse.
     */
    fun addOrRemoveFav() {
        val request = ReqAddOrRemoveFav()
        request.userId = DataRepository.userId(this).toString()
        request.mediaId = medium.mediaId.toString()
        viewModel.addOrRemoveFav(REQ_ADD_FAVOURITE, this, request)
    }

    override fun clickHeader(category: Category) {
    }

    override fun clickItem(singleItem: Medium, itemsList: List<Episode>) {
        mediaItem = singleItem
        // Both the tapped season and its episode list travel as JSON extras.
        startActivity<SeasonsDetailedActivity>("media" to Gson().toJson(singleItem), "KEY_MEDIA_SEASON_EPISODES" to Gson().toJson(itemsList))
    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        super.onParseResponse(requestCode, model)

        // Request code 0 is the auto login started in onCreate
        if (requestCode == 0) {
            val data: ParseObject = model as ParseObject
            val activeOrNot = data.getBoolean("active")

            // The arrays are read from the account object returned by the login.
            val applicableIdes = data.getJSONArray("applicableIds")
            val excludedIds = data.getJSONArray("excludedMedia")
            val favourites = data.getJSONArray("favourites")

            if (activeOrNot) {
                // Linear scan that compares mediaId with each array element and stops at the first
                // match.
                if (excludedIds != null && excludedIds.length() != 0) {
                    for (i in 0..excludedIds.length() - 1) {
                        if (medium.mediaId == excludedIds[i]) {
                            excluded = true
                            break
                        }
                    }
                }

                // With no applicable ids at all, playable stays false and a notice about missing
                // packages follows.
                if (applicableIdes!!.length() != 0) {
                    for (i in 0..applicableIdes.length() - 1) {
                        if (medium.mediaId == applicableIdes[i]) {
                            playable = true
                            break
                        }
                    }
                    temporaryFix(playable)
                } else {
                    // The alert is delayed one second and skipped if the activity is already
                    // finishing.
                    Handler().postDelayed({
                        if (!isFinishing) alert("You don't have any active packages subscription. Please contact support for further information.", getString(R.string.app_name)) {
                            positiveButton(android.R.string.yes) {}
                        }.show()
                    }, 1000)
                }

                // Runs whether or not the account has packages, so the cover is removed and the
                // buttons are set in both cases.
                temporaryFix(playable)
            } else {
                // For an inactive account temporaryFix is not called, so bg_top stays visible
                // behind this alert.
                Handler().postDelayed({
                    if (!isFinishing) alert("Your account is currently in INACTIVE state. Please contact support for further information.", getString(R.string.app_name)) {
                        positiveButton(android.R.string.yes) {}
                    }.show()
                }, 1000)
            }
        }
    }

    /**
     * A failed login shows the no-internet text both in an alert and in tv_info.
     */
    override fun onParseError(requestCode: Int, error: String) {
        super.onParseError(requestCode, error)
        if (requestCode == 0) {
            alert(getString(R.string.no_internet), getString(R.string.app_name)) {
                positiveButton(android.R.string.yes) {}
            }.show()
            tv_info.text = getString(R.string.no_internet)
        }
    }

    override fun onResponse(requestCode: Int, model: Any) {
        super.onResponse(requestCode, model)

        if (requestCode == REQ_ADD_FAVOURITE) {
            // The model is cast straight to the favourite reply type, so only this request code
            // may reach this branch.
            val res = model as ResAddOrRemoveFav
            val toast = Toast.makeText(this, "${res.message}", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun onError(requestCode: Int, msg: String) {
        super.onError(requestCode, msg)

        if (requestCode == REQ_ADD_FAVOURITE) {
            alert(getString(R.string.no_internet), getString(R.string.app_name)) {
                positiveButton(android.R.string.yes) {}
            }.show()
            tv_info.text = getString(R.string.no_internet)
        }
    }

    /**
     * Applies the flags to the controls in a fixed order: first the pay-per-view label, then play
     * or buy, then the excluded block, which runs last so it overrides the earlier choices, and
     * finally the bg_top cover is removed.
     */
    private fun temporaryFix(playable: Boolean) {
        if (medium.isPayperView!!) {
            // A price of 4.99 gives "Buy for 4.99$".
            tv_player_buy_premium.text = "Buy for " + medium.payperViewPrice + "$"
        }

        // Not playable shows the premium tag and the buy button and hides play; playable swaps the
        // buy and play buttons.
        if (!playable) {
            tv_premium_tags.visibility = View.VISIBLE
            tv_player_buy_premium.visibility = View.VISIBLE
            iv_player_play.visibility = View.INVISIBLE
        } else {
            tv_player_buy_premium.visibility = View.INVISIBLE
            iv_player_play.visibility = View.VISIBLE
        }

        if (excluded) {
            iv_player_favourite.visibility = View.INVISIBLE
            iv_player_play.visibility = View.INVISIBLE
            tv_premium_tags.visibility = View.INVISIBLE
            tv_player_buy_premium.visibility = View.INVISIBLE
            tv_player_info.visibility = View.VISIBLE
        }

        bg_top.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQ_PAYMENT && resultCode == RESULT_OK) {
            // RESULT_OK alone is not enough; the "payment_status" extra must be present and true.
            if (data!!.hasExtra("payment_status") && data.getBooleanExtra("payment_status", false)) {
                val toast = Toast.makeText(this, "Payment successful", Toast.LENGTH_SHORT)
                toast.show()
                var resApplicbaleIds = Gson().fromJson(data.getStringExtra("subscripitionBymedia"), ResSubscriptionData::class.java)
                // The paid item becomes playable: the buy button is hidden and the play button shown.
                playable = true
                temporaryFix(playable)
            }
        }
    }
}
