/*
 * Shows a detail screen for one live TV item, which arrives as JSON in the "media" extra. It then
 * uses the account record from the auto-login call to decide whether the item is playable,
 * excluded or a favourite. onCreate parses the medium, wires the click handlers, starts autoLogin
 * with request code 0 and fills in the static fields. onParseResponse sets excluded, playable and
 * isFavorite, after which temporaryFix adjusts the controls and loadTabs builds the tabs from the
 * same flags. Favourite taps go through the view model, onResponse flips isFavorite and broadcasts
 * it locally, and a successful payment result marks the item playable.
 */
package com.talnera.neestream.mobile.views.detailed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.player.live.LiveTvTabsAdapter
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.model.media.ReqAddOrRemoveFav
import com.talnera.neestream.mobile.model.media.ResAddOrRemoveFav
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.views.account.AccountViewModel
import com.talnera.neestream.mobile.views.media.MediaViewModel
import com.talnera.neestream.mobile.views.player.MediaPlayer
import com.talnera.neestream.mobile.views.subscription.SubscriptionActivity
import com.google.gson.Gson
import com.parse.ParseObject
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_detailed_livetv.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.yesButton

class LiveTvDetailedActivity : BaseAppCompatActivity() {

    /**
     * Set only when the account's excluded list contains this medium's id, and never cleared
     * afterwards.
     */
    private var excluded: Boolean = false
    /**
     * Stays false, so a play tap shows an error, until the account reply lists this medium or a
     * payment result succeeds.
     */
    var playable: Boolean = false
    /**
     * Decides which way onResponse toggles. The icon and broadcast follow this local flag, not
     * anything read from the response.
     */
    var isFavorite: Boolean = false
    var viewModel: MediaViewModel
    /**
     * Routes the view model's onResponse and onError callbacks for favourite requests to the
     * handling below.
     */
    private val REQ_ADD_FAVOURITE = 123654
    private lateinit var medium: Medium
    private val REQ_PAYMENT = 58
    /**
     * The raw JSON is kept so it can be forwarded unchanged to the player, the favourite broadcast
     * and the tab builder.
     */
    private var data = ""
    private var viewModelAccount: AccountViewModel
    private var broadcaster: LocalBroadcastManager? = null

    /**
     * Both view models are built at construction, before onCreate, with this activity as their
     * callback target.
     */
    init {
        viewModel = MediaViewModel(this)
        viewModelAccount = AccountViewModel(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed_livetv)
        bg_top.visibility = View.VISIBLE
        // The "media" extra is required: a null platform string assigned to this non-null property
        // throws.
        data = intent.getStringExtra("media")
        medium = Gson().fromJson(data, Medium::class.java)
        broadcaster = LocalBroadcastManager.getInstance(this)
        ns_home.isFillViewport = true
        ns_home.isSmoothScrollingEnabled = true
        // Listeners go in before autoLogin, so a tap before the account reply still sees playable
        // as false.
        clickListeners()
        // Request code 0 is the code that onParseResponse and onParseError handle.
        viewModelAccount.autoLogin(0, this)
        // setupUI reads only medium fields, so premium controls shown here may be changed later by
        // temporaryFix.
        setupUI()
    }

    private fun setupUI() {

        tv_player_language.text = medium.langName
        tv_player_title.text = medium.title

        // posterUrl must be non-null. An empty string falls back to the placeholder drawable.
        if (medium.posterUrl!! != "") {
            Picasso.get().load(medium.posterUrl).placeholder(R.drawable.placeholder_nestream).into(backdrop)
        } else {
            backdrop.setImageDrawable(getDrawable(R.drawable.placeholder_nestream))
        }

        // The tag and buy button are hidden only when all three flags are false; if any one is
        // true, both show.
        if (!medium.isPremium!! && !medium.isPayperView!! && !medium.isAddon!!) {
            tv_premium_tag.visibility = View.GONE
            tv_player_buy_premium.visibility = View.GONE
        } else {
            tv_premium_tag.visibility = View.VISIBLE
            tv_player_buy_premium.visibility = View.VISIBLE
        }
    }

    private fun clickListeners() {
        iv_player_play.setOnClickListener {
            // Playback needs playable set and a non-empty Android url. The player receives the
            // same JSON this screen got.
            if (playable) {
                val media = medium.videoUrl!!.androidUrl!!
                if (media.url != "") {
                    startActivity<MediaPlayer>("media" to data)
                } else {
                    showSnack("Unfortunately !  " + medium.title.toString().toUpperCase() + " is currently not playable. Couldn't find a valid media url")
                }
            } else {
                alert(getString(R.string.something_went_wrong), getString(R.string.app_name)) {
                    yesButton { }
                }.show()
            }
        }

        iv_player_favourite.setOnClickListener {
            addOrRemoveFav()
        }

        tv_player_buy_premium.setOnClickListener {
            // The outcome returns through onActivityResult under REQ_PAYMENT.
            startActivityForResult<SubscriptionActivity>(REQ_PAYMENT, "media" to Gson().toJson(medium).toString())
        }
    }

    private fun addOrRemoveFav() {
        // The spinner replaces the button until onResponse or onError restores it, which blocks
        // repeat taps while a request is pending.
        pb_fav.visibility = View.VISIBLE
        iv_player_favourite.visibility = View.GONE
        var fav = ReqAddOrRemoveFav()
        fav.userId = DataRepository.userId(this).toString()
        fav.mediaName = medium.title
        fav.mediaId = medium.mediaId.toString()
        viewModel.addOrRemoveFav(REQ_ADD_FAVOURITE, this, fav)
    }

    override fun onResponse(requestCode: Int, model: Any) {
        super.onResponse(requestCode, model)
        if (requestCode == REQ_ADD_FAVOURITE) {
            pb_fav.visibility = View.GONE
            iv_player_favourite.visibility = View.VISIBLE
            val model = model as ResAddOrRemoveFav
            val toast = Toast.makeText(this, "" + model.message, Toast.LENGTH_SHORT)
            toast.show()
            // Example: if isFavorite was true, the reply is treated as a removal, so the add icon
            // shows, "fav" false is broadcast and the flag becomes false.
            if (isFavorite) {
                iv_player_favourite.setBackgroundResource(R.drawable.ic_player_add_favourite)
                val intent = Intent(AppConstants.BROADCAST_KEY_FAV)
                intent.putExtra("fav", false)
                intent.putExtra("media", data)
                // broadcaster is assigned in onCreate, so it is set before any reply can arrive.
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
    }

    override fun onError(requestCode: Int, msg: String) {
        super.onError(requestCode, msg)
        if (requestCode == REQ_ADD_FAVOURITE) {
            pb_fav.visibility = View.GONE
            iv_player_favourite.visibility = View.VISIBLE
            alert(getString(R.string.no_internet), getString(R.string.app_name)) {
                yesButton { }
            }.show()

            tv_info.text = getString(R.string.no_internet)
        }
    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        super.onParseResponse(requestCode, model)

        if (baseContext == null) {
            return
        }

        // Only the autoLogin reply is handled here; other request codes fall through to the base
        // class alone.
        if (requestCode == 0) {
            model as ParseObject
            val isValid = model.getBoolean("active")
            val packagesIds = model.getJSONArray("applicableIds")
            val excludedMedia = model.getJSONArray("excludedMedia")
            val favourites = model.getJSONArray("favourites")

            if (isValid) {
                //Finding exclusion
                if (excludedMedia != null && excludedMedia.length() != 0) {
                    // Ids are compared with == against the JSON array's elements, so a match needs
                    // equal types as well as equal values.
                    for (i in 0..excludedMedia.length() - 1) {
                        if (medium.mediaId == excludedMedia.get(i)) {
                            excluded = true
                            break
                        }
                    }
                }
                //finding inclusion
                if (packagesIds!!.length() != 0) {
                    for (i in 0..packagesIds.length() - 1) {
                        if (medium.mediaId == packagesIds.get(i)) {
                            playable = true
                            break
                        }
                    }
                } else {
                    Handler().postDelayed({
                        // The delayed dialog first checks isFinishing, so nothing is shown on an
                        // activity that is closing.
                        if (!isFinishing) alert("You don't have any active packages subscription. Please contact support for further information.", getString(R.string.app_name)) {
                            yesButton { }
                        }.show()
                    }, 1000)
                }
                //Favourites
                if (favourites!!.length() != 0) {
                    // There is no break here, so every entry is scanned. Any match sets the flag
                    // and the filled icon.
                    for (i in 0..favourites.length() - 1) {
                        if (medium.mediaId == favourites.get(i)) {
                            isFavorite = true
                            iv_player_favourite.setBackgroundResource(R.drawable.ic_fav_added)
                        }
                    }
                }

                //Temporary fix for vod & tv streams
                temporaryFix(playable)

                //Initializing media tabs here
                loadTabs()

            } else {
                // For an inactive account the flags stay false, no tabs are loaded, and bg_top is
                // left visible because only temporaryFix hides it.
                Handler().postDelayed({
                    if (!isFinishing) alert("Your account is currently in INACTIVE state. Please contact support for further information.", getString(R.string.app_name)) {
                        yesButton { }
                    }.show()
                }, 1000)
            }
        }
    }

    private fun loadTabs() {
        // The tab items are built from the JSON and both flags, so this must run after
        // onParseResponse has finalised them.
        val adapter = LiveTvTabsAdapter(this, supportFragmentManager, Helper.createLivePagerItems(data, excluded, playable))
        vp_liveTv.adapter = adapter
        tabs.setupWithViewPager(vp_liveTv)
    }

    override fun onParseError(requestCode: Int, error: String) {
        super.onParseError(requestCode, error)
        if (requestCode == 0) {
            alert(getString(R.string.no_internet), getString(R.string.app_name)) {
                yesButton { }
            }.show()

            tv_info.text = getString(R.string.no_internet)
        }
    }

    private fun temporaryFix(playable: Boolean) {
        if (medium.isPayperView!!) {
            // Example: a payperViewPrice of 2.99 produces "Buy for 2.99$".
            tv_player_buy_premium.text = "Buy for " + medium.payperViewPrice + '$'
        }

        // A non-playable item keeps the tag and buy button and hides play and favourite. A
        // playable item does the reverse for buy, play and favourite, while the tag keeps its
        // earlier state.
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

        // This check runs last, so exclusion overrides either branch above and leaves only the
        // info text visible.
        if (excluded) {
            iv_player_favourite.visibility = View.INVISIBLE
            iv_player_play.visibility = View.INVISIBLE
            tv_premium_tag.visibility = View.INVISIBLE
            tv_player_buy_premium.visibility = View.INVISIBLE
            tv_player_info.visibility = View.VISIBLE
        }

        // Hides the overlay that has been shown since onCreate.
        bg_top.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_PAYMENT && resultCode == Activity.RESULT_OK) {
            // RESULT_OK is assumed to carry data. A false or missing status changes nothing.
            val state = data!!.getBooleanExtra("payment_status", false)
            if (state) {
                // Only playable and the controls are updated. The tabs are not rebuilt, so they
                // keep the flags from before the payment.
                playable = state
                temporaryFix(state)
            }
        }
    }
}
