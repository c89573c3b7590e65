/*
 * Shows the detail screen for one episode of a series, built from a Medium passed as JSON in the
 * "media" extra and, optionally, the whole season's episode list in "KEY_MEDIA_SEASON_EPISODES".
 * onCreate decodes both, groups the other episodes into one "Related Episodes" season, starts the
 * account auto-login and playhead requests, and fills the static views through setupUI. Replies
 * arrive through the base activity callbacks and set the shared flags playable, excluded and
 * isFavorite. temporaryFix then uses those flags to decide which of the play, buy and favourite
 * controls stay visible. Picking a related episode replaces this screen with a fresh instance of
 * itself.
 */
package com.talnera.neestream.mobile.views.detailed.series

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityOptionsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.player.OnItemSeason
import com.talnera.neestream.mobile.adapters.player.SerialSeasonAdapter
import com.talnera.neestream.mobile.model.detail.PlayHeadRes
import com.talnera.neestream.mobile.model.main.Category
import com.talnera.neestream.mobile.model.main.Genre
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.model.media.ReqAddOrRemoveFav
import com.talnera.neestream.mobile.model.media.ResAddOrRemoveFav
import com.talnera.neestream.mobile.model.more.Episode
import com.talnera.neestream.mobile.model.more.Season
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.views.account.AccountViewModel
import com.talnera.neestream.mobile.views.detailed.PlayHeadViewModel
import com.talnera.neestream.mobile.views.media.MediaViewModel
import com.talnera.neestream.mobile.views.player.MediaPlayer
import com.talnera.neestream.mobile.views.subscription.SubscriptionActivity
import com.google.gson.Gson
import com.parse.ParseObject

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Implements OnItemSeason so that SerialSeasonAdapter can report episode and header clicks back to
 * this screen.
 */
class SeasonsDetailedActivity : BaseAppCompatActivity(), OnItemSeason {

  /**
   * Decoded once in onCreate and read by every view setup, request and click handler, so it must
   * be set before setupUI runs.
   */
  private lateinit var medium: Medium
  private var mediaItem: Medium? = null
  private var broadcaster: LocalBroadcastManager? = null

  /**
   * Becomes true when the account's favourites contain this media id. Its old value decides which
   * icon and broadcast onResponse sends after a toggle.
   */
  var isFavorite: Boolean = false
  /**
   * Starts false and becomes true only on a match in applicableIds or after a successful payment.
   * The play click checks it.
   */
  var playable: Boolean = false
  /**
   * When true, temporaryFix hides every action control no matter what playable says.
   */
  private var excluded: Boolean = false

  /**
   * These codes tag the replies: favourite and playhead results return through onResponse or
   * onError, and the payment result returns through onActivityResult. Auto-login uses the literal
   * 0, which onParseResponse and onParseError check.
   */
  private val REQ_ADD_FAVOURITE: Int = 123654
  private val REQ_PLAYHEAD: Int = 59
  private val REQ_PAYMENT = 123

  /**
   * Raw JSON of the "media" extra, kept so that favourite broadcasts forward the same string they
   * received.
   */
  private var data: String = ""

  /**
   * Each view model gets this activity and a request code, and the callbacks below match each
   * reply by that code.
   */
  private var viewModelAccount: AccountViewModel = AccountViewModel(this)
  var viewModel: MediaViewModel = MediaViewModel(this)
  private var viewModelPlayHead : PlayHeadViewModel = PlayHeadViewModel(this)

  /**
   * Holds at most one season, the related-episodes group, and is filled only when the episodes
   * extra is present.
   */
  private var itemsList: ArrayList<Season> = ArrayList()

  /**
   * The full season, including the current episode. clickItem forwards it unchanged so the next
   * screen can rebuild its own sibling list.
   */
  private var seasonEpisodes : List<Episode> = ArrayList()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_seasons_detailed)

    // bg_top stays visible until temporaryFix sets it to GONE, which happens only after access is
    // decided by the account reply or a payment.
    findViewById<RelativeLayout>(R.id.bg_top).visibility = View.VISIBLE

    data = intent.getStringExtra("media")
    medium = Gson().fromJson<Medium>(data, Medium::class.java)

    broadcaster = LocalBroadcastManager.getInstance(this)

    val relatedSeason = Season()
    relatedSeason.id = medium.mediaId
    relatedSeason.name = "Related Episodes"

    // Hidden at first. setupUI shows it again for premium, pay-per-view or add-on media, and
    // temporaryFix settles its final state.
    findViewById<Button>(R.id.tv_player_buy_premium).visibility = View.INVISIBLE

    if (intent.hasExtra("KEY_MEDIA_SEASON_EPISODES")){
      seasonEpisodes = Gson().fromJson(intent.getStringExtra("KEY_MEDIA_SEASON_EPISODES"),Array<Episode>::class.java).toList()

      val siblings = ArrayList<Episode>()

      // Every episode except the one currently shown
      seasonEpisodes.forEach {
        // Every episode must carry a non-null media, or the !! throws. Matching is by mediaId
        // alone.
        if (it.media!!.mediaId == medium.mediaId){
          //do nothing

        }else{
          siblings.add(it)
        }
      }

      // For example, a season containing only this episode leaves siblings empty, so the header
      // name is blanked but the season is still added.
      if (siblings.size < 1){
        relatedSeason.name = ""
      }

      relatedSeason.episodes = siblings

      itemsList.add(relatedSeason)
    }

    // Request code 0 routes the auto-login reply to the first branch of onParseResponse, or to
    // onParseError on failure.
    viewModelAccount.autoLogin(0,this)
    // The playhead reply only updates medium.playHeadPosition, so a play tap before it arrives
    // sends the medium without it.
    viewModelPlayHead.getPlayHead(this,REQ_PLAYHEAD,medium.mediaId!!)

    // Runs before either reply arrives, so the first control states come only from the premium
    // flags.
    setupUI()
  }

  /**
   * Applies the same access rules as onParseResponse, but reads the user stored in DataRepository
   * instead of a server object, and it never touches the favourite state.
   */
  private fun offlineValidation(){
    val active = DataRepository.user().isActive(this)
    val applicableIds = DataRepository.user().applicableIds(this)
    val excludedIds = DataRepository.user().excludedIds(this)
    val favorites = DataRepository.user().favourites(this)

    if (active) {
      // Kotlin == calls equals, so an array entry must have the same type as mediaId, not just the
      // same digits. For example, entries [5, 9] with mediaId 9 set excluded at index 1.
      if (excludedIds != null && excludedIds.length() != 0) {
        val size1 = excludedIds.length() - 1
        if (size1 >= 0) {
          for (vv in 0..size1) {
            val mediaID = medium.mediaId
            val exID = excludedIds.get(vv)
            if (mediaID == exID) {
              excluded = true
              break
            }
            if (vv == size1) {
              break
            }
          }
        }
      }

      // A null applicableIds throws here. An empty one means the account has no package, so the
      // alert is shown and temporaryFix is never called.
      if (applicableIds!!.length() != 0) {
        val size1 = applicableIds.length() - 1
        if (size1 >= 0) {
          for (xx in 0..size1) {
            if (medium.mediaId == applicableIds.get(xx)) {
              playable = true
              break
            }
            if (xx == size1) {
              break
            }
          }
        }

        temporaryFix(playable)

      } else {
        // The alert is delayed by 1000 ms and skipped if the activity is finishing, so it is never
        // attached to a closing window.
        Handler().postDelayed({ if (!isFinishing) alert("You don't have any active packages subscription. Please contact support for further information.",
            getString(R.string.app_name)) {
          positiveButton(android.R.string.yes) {

          }
        }.show()}, 1000)
      }

    } else {
      Handler().postDelayed({ if (!isFinishing) alert("Your account is currently in INACTIVE state. Please contact support for further information.",
          getString(R.string.app_name)) {
        positiveButton(android.R.string.yes) {

        }
      }.show()}, 1000)
    }
  }

  private fun setupUI() {
    findViewById<TextView>(R.id.tv_player_title).text = medium.title
    findViewById<TextView>(R.id.tv_player_language).text = medium.langName
    findViewById<TextView>(R.id.tv_player_buy_des).text = medium.description

    // Any one of the three flags shows the premium tag and buy button. All three must be non-null.
    if (medium.isPremium!! || medium.isPayperView!! || medium.isAddon!!) {
      findViewById<TextView>(R.id.tv_premium_tags).visibility = View.VISIBLE
      findViewById<Button>(R.id.tv_player_buy_premium).visibility = View.VISIBLE
    } else {
      findViewById<TextView>(R.id.tv_premium_tags).visibility = View.GONE
      findViewById<Button>(R.id.tv_player_buy_premium).visibility = View.GONE
    }

    // The same placeholder drawable covers both loading and a failed load.
    Glide.with(this)
        .load(medium.posterUrl)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .centerCrop()
        .placeholder(R.drawable.placeholder_nestream)
        .error(R.drawable.placeholder_nestream)
        .into(findViewById<ImageView>(R.id.backdrop))

    // Uses the same condition as onCreate, so the list is built only when itemsList was filled.
    if (intent.hasExtra("KEY_MEDIA_SEASON_EPISODES"))
      setupRelatedVideos()

    setupGenre()
    setupOthers()
    clickListeners()
  }

  private fun setupGenre() {
    val genre = StringBuilder()

    // Names are joined with " | " when there are two or more genres, e.g. "Drama | Crime", and a
    // single genre gets none.
    for (g: Genre in medium.genre!!) {
      genre.append(g.name)
      // The identity check (!==) means only the actual last element skips the separator, even if
      // an earlier genre is equal to it.
      if (medium.genre!!.size > 1 && g !== medium.genre!!.last())
        genre.append(" | ")
    }

    findViewById<TextView>(R.id.tv_player_genre).text = genre
  }

  private fun setupRelatedVideos() {
    findViewById<RecyclerView>(R.id.rv_player_related_videos).setHasFixedSize(true)

    // toList hands the adapter a copy, so later changes to itemsList are not seen by it.
    val adapter = SerialSeasonAdapter(this, this, itemsList.toList())
    findViewById<RecyclerView>(R.id.rv_player_related_videos).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    findViewById<RecyclerView>(R.id.rv_player_related_videos).adapter = adapter
  }

  private fun setupOthers() {
    findViewById<TextView>(R.id.tv_player_year).text =
        if (medium.year == null)
          "Unknown"
        else
          "${medium.year}"

    findViewById<TextView>(R.id.tv_player_duration).text =
        if (medium.duration == null)
          "00:00"
        else
          "${Helper.formatToDigitalClock(medium.duration!!)}"
  }

  private fun clickListeners() {
    // Playing requires playable and a non-empty Android URL. The medium is sent as JSON, carrying
    // playHeadPosition if the playhead reply has already arrived.
    findViewById<ImageView>(R.id.iv_player_play).setOnClickListener {
      if (playable) {
        if (medium.videoUrl!!.androidUrl!!.url != "")
          startActivity<MediaPlayer>("media" to Gson().toJson(medium))
        else {
          showSnack("Unfortunately !  ${medium.title.toString().toUpperCase()} is currently not playable. Couldn't find a valid media url")
        }
      } else {
        alert(getString(R.string.something_went_wrong), getString(R.string.app_name)) {
          positiveButton(android.R.string.yes) {

          }
        }.show()
      }
    }

    findViewById<ImageView>(R.id.iv_player_favourite).setOnClickListener {
      addOrRemoveFav()
    }

    findViewById<Button>(R.id.tv_player_buy_premium).setOnClickListener {
      // The result comes back to onActivityResult under REQ_PAYMENT.
      startActivityForResult<SubscriptionActivity>(REQ_PAYMENT, "media" to Gson().toJson(medium).toString())
    }
  }

  /**
   * The spinner replaces the icon until onResponse or onError restores it. The request is the same
   * whether the media is being added or removed.
   */
  private fun addOrRemoveFav() {
    findViewById<ProgressBar>(R.id.pb_fav).visibility = View.VISIBLE
    findViewById<ImageView>(R.id.iv_player_favourite).visibility = View.GONE

    val reqAddRemoveFav = ReqAddOrRemoveFav()
    reqAddRemoveFav.userId = "${DataRepository.userId(this)}"
    reqAddRemoveFav.mediaId = "${medium.mediaId}"
    reqAddRemoveFav.mediaName = medium.title

    viewModel.addOrRemoveFav(REQ_ADD_FAVOURITE, this, reqAddRemoveFav)
  }

  /**
   * Opens a new instance for the chosen episode with the same seasonEpisodes, so its related list
   * leaves out the new episode. finish removes the current screen from the back stack.
   */
  override fun clickItem(singleItem: Medium, itemsList: List<Episode>) {
    mediaItem = singleItem
    val intent = Intent(this, SeasonsDetailedActivity::class.java)
    intent.putExtra("media", Gson().toJson(singleItem))
    intent.putExtra("KEY_MEDIA_SEASON_EPISODES", Gson().toJson(seasonEpisodes))
    ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
    startActivity(intent)
    finish()
  }

  override fun clickHeader(category: Category) {

  }

  override fun onParseResponse(requestCode : Int,model : Any){
    super.onParseResponse(requestCode,model)

    // Request 0 is the auto-login reply. The model must be a ParseObject, or the cast throws.
    if (requestCode == 0){
      model as ParseObject

      val active = model.getBoolean("active")
      val applicableIds = model.getJSONArray("applicableIds")
      val excludedIds = model.getJSONArray("excludedMedia")
      val favorites = model.getJSONArray("favourites")

      if (active) {

        if (excludedIds != null && excludedIds.length() != 0) {
          val size1 = excludedIds.length() - 1
          if (size1 >= 0) {
            for (vv in 0..size1) {
              val mediaID = medium.mediaId
              val exID = excludedIds.get(vv)
              if (mediaID == exID) {
                excluded = true
                break
              }
              if (vv == size1) {
                break
              }
            }
          }
        }

        if (applicableIds!!.length() != 0) {
          val size1 = applicableIds.length() - 1
          if (size1 >= 0) {
            for (xx in 0..size1) {
              if (medium.mediaId == applicableIds.get(xx)) {
                playable = true
                break
              }
              if (xx == size1) {
                break
              }
            }
          }

          // Runs whenever the account has any applicable IDs, including when none match, so pg
          // false shows the buy path.
          temporaryFix(playable)

        } else {
          Handler().postDelayed({ if (!isFinishing) alert("You don't have any active packages subscription. Please contact support for further information.",
              getString(R.string.app_name)) {
            positiveButton(android.R.string.yes) {

            }
          }.show()}, 1000)
        }

        // This loop does not stop at a match; it only sets the flag and the added icon. favourites
        // must be present, or the !! throws.
        if (favorites!!.length() != 0) {
          val size = favorites.length() - 1
          if (size >= 0) {
            for (x in 0..size) {
              if (medium.mediaId == favorites.get(x)) {
                isFavorite = true

                findViewById<ImageView>(R.id.iv_player_favourite).setBackgroundResource(R.drawable.ic_fav_added)
              }

              if (x == size) {
                break
              }
            }
          }
        }

      } else {
        Handler().postDelayed({ if (!isFinishing) alert("Your account is currently in INACTIVE state. Please contact support for further information.",
            getString(R.string.app_name)) {
          positiveButton(android.R.string.yes) {

          }
        }.show()}, 1000)
      }
    }
  }

  override fun onParseError(requestCode : Int,error : String){
    super.onParseError(requestCode,error)

    // On an auto-login failure, access stays undecided: bg_top remains visible and the play flag
    // stays false.
    if (requestCode == 0){
      alert(getString(R.string.no_internet), getString(R.string.app_name)) {
        positiveButton(android.R.string.yes) {

        }
      }.show()

      findViewById<TextView>(R.id.tv_info).text = getString(R.string.no_internet)
    }
  }

  override fun onResponse(requestCode : Int, model : Any){
    super.onResponse(requestCode,model)

    // The toggle follows the previous isFavorite rather than the reply content. For example, false
    // becomes true, the icon switches to ic_fav_added, and a broadcast is sent with fav=true and
    // the original media JSON.
    if (requestCode == REQ_ADD_FAVOURITE){
      findViewById<ProgressBar>(R.id.pb_fav).visibility = View.GONE
      findViewById<ImageView>(R.id.iv_player_favourite).visibility = View.VISIBLE
      Toast.makeText(this, "" + (model as ResAddOrRemoveFav).message, Toast.LENGTH_SHORT).show()

      if (isFavorite) {
        isFavorite = false

        findViewById<ImageView>(R.id.iv_player_favourite).setBackgroundResource(R.drawable.ic_player_add_favourite)

        val intent = Intent(AppConstants.BROADCAST_KEY_FAV)
        intent.putExtra("fav", isFavorite)
        intent.putExtra("media", data)
        broadcaster!!.sendBroadcast(intent)
      } else {
        isFavorite = true

        findViewById<ImageView>(R.id.iv_player_favourite).setBackgroundResource(R.drawable.ic_fav_added)

        val intent = Intent(AppConstants.BROADCAST_KEY_FAV)
        intent.putExtra("fav", isFavorite)
        intent.putExtra("media", data)
        broadcaster!!.sendBroadcast(intent)
      }
    }

    if (requestCode == REQ_PLAYHEAD){
      // Only the first entry's playhead is used. It is stored in medium so the JSON sent by the
      // play click carries it.
      if ((model as PlayHeadRes).response.isNotEmpty()){
        medium.playHeadPosition = model.response[0].playhead.toLong()
      }
    }
  }

  override fun onError(requestCode : Int, msg: String) {
    super.onError(requestCode, msg)

    // On failure the icon is restored but isFavorite is left unchanged, so the next tap sends the
    // same toggle again.
    if (requestCode == REQ_ADD_FAVOURITE){
      findViewById<ProgressBar>(R.id.pb_fav).visibility = View.GONE
      findViewById<ImageView>(R.id.iv_player_favourite).visibility = View.VISIBLE

      alert(getString(R.string.no_internet), getString(R.string.app_name)) {
        positiveButton(android.R.string.yes) {

        }
      }.show()

      findViewById<TextView>(R.id.tv_info).text = getString(R.string.no_internet)
    }
  }

  /**
   * The order of steps matters: pg first chooses between the play and buy layouts, then excluded
   * overrides both by hiding all controls and showing tv_player_info. For example, pg true with
   * excluded true leaves only the info text visible.
   */
  private fun temporaryFix(pg: Boolean) {

    if (medium.isPayperView!!){
      // The price is printed with "$" appended, so a payperViewPrice of 4.99 gives "Buy for
      // 4.99$".
      findViewById<Button>(R.id.tv_player_buy_premium).text = "Buy for ${medium.payperViewPrice}$"
    }

    if (!pg) {
      findViewById<TextView>(R.id.tv_premium_tags).visibility = View.VISIBLE
      findViewById<Button>(R.id.tv_player_buy_premium).visibility = View.VISIBLE
      findViewById<ImageView>(R.id.iv_player_play).visibility = View.INVISIBLE
    } else {
      findViewById<Button>(R.id.tv_player_buy_premium).visibility = View.INVISIBLE
      findViewById<ImageView>(R.id.iv_player_favourite).visibility = View.VISIBLE
      findViewById<ImageView>(R.id.iv_player_play).visibility = View.VISIBLE
    }

    if (excluded) {
      findViewById<ImageView>(R.id.iv_player_favourite).visibility = View.INVISIBLE
      findViewById<ImageView>(R.id.iv_player_play).visibility = View.INVISIBLE
      findViewById<TextView>(R.id.tv_premium_tags).visibility = View.INVISIBLE
      findViewById<Button>(R.id.tv_player_buy_premium).visibility = View.INVISIBLE
      findViewById<TextView>(R.id.tv_player_info).visibility = View.VISIBLE
    }

    findViewById<RelativeLayout>(R.id.bg_top).visibility = View.GONE
  }

  /**
   * Only RESULT_OK with payment_status true marks the media playable and reruns temporaryFix. An
   * excluded flag set earlier still hides everything.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (requestCode == REQ_PAYMENT)
      if (resultCode == Activity.RESULT_OK) {
        if (data!!.hasExtra("payment_status") && data.getBooleanExtra("payment_status", false)) {
          Toast.makeText(this, "Payment successful", Toast.LENGTH_SHORT).show()

          val paymentStat = data.getBooleanExtra("payment_status", false)

          if (paymentStat){
            playable = paymentStat

            temporaryFix(paymentStat)
          }
        }
      }
  }
}
