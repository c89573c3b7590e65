/*
 * Gathers stateless helpers for pagers, input validation, settings rows and media filtering in one
 * singleton. Pager builders create fresh fragment lists for the home and live screens, and
 * loadAppSettings turns NeeSettings ids into settings rows. The language filters read preferred
 * language ids stored in TinyDB under AppConstants.TINY_LANGS_ID; when that key is absent they
 * return the input itself or a plain copy of it. The related-video helpers match media by content
 * type, language and genre, and then drop the current item and any duplicates by id. The only
 * mutable shared member is EMOJI_FILTER, which any caller can reassign.
 */
package com.talnera.neestream.mobile.utils

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.InfoAdapter
import com.talnera.neestream.mobile.model.SortedMediaModel
import com.talnera.neestream.mobile.model.UserSettingsModel
import com.talnera.neestream.mobile.model.main.Categories
import com.talnera.neestream.mobile.model.main.Category
import com.talnera.neestream.mobile.model.main.Genre
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.views.detailed.live.LiveTvCatchupFragment
import com.talnera.neestream.mobile.views.detailed.live.LiveTvRelatedFragment
import com.talnera.neestream.mobile.views.home.tabs.AllFragment
import com.talnera.neestream.mobile.views.home.tabs.LiveTvFragment
import com.talnera.neestream.mobile.views.home.tabs.MoviesFragment
import com.talnera.neestream.mobile.views.home.tabs.OriginalsFragment
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

public object Helper {

    /**
     * Builds new fragment instances on every call; list positions 0 to 3 are All, Originals, Live
     * TV and Movies, in that order.
     */
    fun createHomePagerItems(): ArrayList<Fragment>{
        val list: ArrayList<Fragment> = ArrayList()
        list.add(AllFragment())
        list.add(OriginalsFragment())
        list.add(LiveTvFragment())
        list.add(MoviesFragment())
        return list
    }

    fun createLivePagerItems(media:String, isExclude:Boolean, isCatchup:Boolean):ArrayList<Fragment>{
        val list: ArrayList<Fragment> = ArrayList()
        val fragment1 = LiveTvRelatedFragment()
        val fragment2 = LiveTvCatchupFragment()

        // Both fragments receive this same Bundle instance, and isCatchup is stored under the
        // "PLAYABLE" key. The related fragment is at index 0 and the catchup fragment at index 1.
        val args = Bundle()
        args.putString("media", media)
        args.putBoolean("EXCLUDED", isExclude)
        args.putBoolean("PLAYABLE", isCatchup)

        fragment1.arguments = args
        fragment2.arguments = args

        list.add(fragment1)
        list.add(fragment2)

        return list
    }

    /**
     * Accepts letters and digits from any script and Unicode space separators; tabs and newlines
     * fail isSpaceChar, so the filter drops them.
     */
    internal fun isCharAllowed(c: Char): Boolean {
        return Character.isLetterOrDigit(c) || Character.isSpaceChar(c)
    }

    /**
     * Follows the InputFilter contract, where null keeps the typed text and a returned sequence
     * replaces it. Any surrogate, such as the halves of most emoji, or any OTHER_SYMBOL character
     * rejects the whole insertion as "". Otherwise only disallowed characters are removed; for
     * example, typing "ab!" inserts "ab".
     */
    var EMOJI_FILTER: InputFilter = InputFilter { source, start, end, dest, dstart, dend ->

        val builder = StringBuilder(end - start)

        var allAllowed = true
        for (i in start until end) {
            val type = Character.getType(source[i])
            if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                return@InputFilter ""
            }
            val c = source[i]
            if (isCharAllowed(c)) {
                builder.append(c)
            } else {
                allAllowed = false
            }
        }
        if (allAllowed) {
            return@InputFilter null
        } else {
            // keep only the allowed characters of the source
            return@InputFilter if (source is Spanned) {
                // Copy style spans from the source onto the filtered text.
                val sp = SpannableString(builder)
                // Spans are copied from the first builder.length characters of the source range,
                // so after characters are dropped they may not line up with the characters that
                // were kept.
                TextUtils.copySpansFrom(
                    source,
                    start, start + builder.length,
                    null, sp, 0
                )
                sp
            } else {
                builder
            }
        }
    }

    /**
     * Recurses depth-first, so every descendant is switched before the view itself.
     */
    fun enableViews(v: View, enabled: Boolean) {
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                val child = v.getChildAt(i)
                enableViews(child, enabled)
            }
        }
        v.isEnabled = enabled
    }

    /**
     * The list order sets the display order. The PoweredBy title embeds the year read from the
     * device clock at call time.
     */
    fun loadAppSettings() : ArrayList<UserSettingsModel> {
        val items = ArrayList<UserSettingsModel>()

        items.add(settings(NeeSettings.MyPlan.id, "My Plan", R.drawable.ic_settings_my_plan))
        items.add(settings(NeeSettings.AddDevice.id, "Add Device", R.drawable.ic_settings_add_device))
        items.add(settings(NeeSettings.Devicelist.id, "Device List", R.drawable.ic_device_list))
        items.add(settings(NeeSettings.ChangePassword.id, "Change Password", R.drawable.ic_settings_change_padlock))
        items.add(settings(NeeSettings.MyWallet.id, "My Wallet", R.drawable.ic_settings_wallet))
        items.add(settings(NeeSettings.ShareApp.id, "Invite Friends", R.drawable.ic_settings_share_app))
        items.add(settings(NeeSettings.RateUs.id, "Rate us", R.drawable.ic_settings_rate))
        items.add(settings(NeeSettings.Language.id, "Language", R.drawable.ic_language))
        items.add(settings(NeeSettings.MyLocation.id, "My Location", R.drawable.ic_language))
        items.add(settings(NeeSettings.AboutNeestream.id, "About Neestream", R.drawable.ic_settings_about))
        items.add(settings(NeeSettings.Logout.id, "Logout", R.drawable.ic_settings_logout))
        items.add(settings(NeeSettings.PoweredBy.id, "${"Powered by Neestream \u00A9 " + Calendar.getInstance().get(Calendar.YEAR)}", R.drawable.ic_home_black_24dp))

        return items
    }

    private fun settings(id: Int , title:String, drawable: Int) : UserSettingsModel {
        val s = UserSettingsModel()
        s.id = id
        s.title = title
        s.drawable = drawable
        // Only the PoweredBy row gets viewType 0; every other row keeps the default set by
        // UserSettingsModel.
        if (id == NeeSettings.PoweredBy.id ){
            s.viewType = 0
        }
        return s
    }

    /**
     * Returns a new random UUID string on every call, so repeated calls give different values.
     */
    fun getLocalIpV6(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * Hides the controller now, and the listener hides it again whenever it becomes visible, so it
     * cannot stay on screen.
     */
    fun removePlayerControllers(exoPlayerView: PlayerView){
        exoPlayerView.hideController()
        exoPlayerView.setControllerVisibilityListener(object : PlayerControlView.VisibilityListener{
            override fun onVisibilityChange(visibility: Int) {
                if (visibility == View.VISIBLE){
                    exoPlayerView.hideController()
                }
            }
        })
    }

    /**
     * Shows infoMsg through a single InfoAdapter in a vertical, non-reversed list, replacing any
     * layout manager and adapter already on the RecyclerView.
     */
    fun setInfoCard(context: Context, infoMsg: String, recyclerView: RecyclerView){
        val infoAdapter = InfoAdapter(infoMsg)
        val linearLayoutManager =  LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = infoAdapter
    }

    fun calculateNoOfColumns(context: Context, columnWidthDp: Float): Int { // For example columnWidthdp=180
        val displayMetrics = context.resources.displayMetrics
        // Divides by density to get the width in dp; for example, 1080 px at density 2.625 gives
        // about 411.4 dp.
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
        // Continuing the example with a 180 dp column: 411.4 / 180 is about 2.29, plus 0.5 gives
        // 2.79, which truncates to 2 columns.
        return (screenWidthDp / columnWidthDp + 0.5).toInt() // +0.5 for correct rounding to int.
    }

    /**
     * Removes later Genre entries whose id matches an earlier one, in place, keeping each first
     * occurrence and returning the same list. For example, ids [1, 2, 1, 1] become [1, 2]. The
     * outer range uses the starting size, but once the list shrinks, j < count fails before
     * arrayList[i] is read.
     */
    fun removeDuplicates(arrayList: ArrayList<Genre>): ArrayList<Genre> {
        var count = arrayList.size
        for (i in 0 until count - 1) {
            var j = i + 1
            while (j < count) {
                if (arrayList[j].id == arrayList[i].id) {
                    arrayList.removeAt(j)
                    j--
                    count--
                }
                j++
            }
        }
        return arrayList
    }

    /**
     * Collects media from every category whose contentType equals type, keeping those with the
     * same langId as medium and at least one genre id in common. Any null categories, media or
     * genre list makes the !! operators throw NullPointerException.
     */
    fun sortRelatedVideos(medium: Medium, content: Categories, type: Int): ArrayList<Medium> {
        val arrayList = arrayListOf<Medium>()
        val finalList = arrayListOf<Medium>()
        // arrayList holds the media of the matching category being scanned.
        for (categoryList in content.categories!!) {
            if (categoryList!!.contentType != null) {
                if (categoryList.contentType == type) {
                    arrayList.clear()
                    arrayList.addAll(categoryList.media!!)
                    for (arrayListMedium in arrayList) {
                        if (arrayListMedium.langId == medium.langId) {
                            for (mediaGenreModel in medium.genre!!) {
                                for (temGenre in arrayListMedium.genre!!) {
                                    if (temGenre!!.id == (mediaGenreModel!!.id)) {
                                        finalList.add(arrayListMedium)
                                        // This break only leaves the inner genre loop, so a
                                        // candidate is added once for each of medium's genres it
                                        // shares; removeDuplicateRelatedVideo can collapse these
                                        // copies.
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        removeCurrentMedia(medium, finalList)
        return finalList
    }

    /**
     * Removes entries that share medium's mediaId from temp in place. On API 24 and above,
     * removeIf drops every such entry; the older branch stops after removing the first match.
     */
    private fun removeCurrentMedia(medium: Medium, temp: ArrayList<Medium>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            temp.removeIf{ n -> n.mediaId == medium.mediaId}
        } else {
            var counter = 0
            val total = temp.size - 1
            loop@ while (total >= counter) {
                if (temp[counter].mediaId == medium.mediaId) {
                    temp.removeAt(counter)
                    break@loop
                }
                counter += 1

            }
        }
    }

    fun formatToDigitalClock(miliSeconds:Long) : String {
        // Hours are not wrapped: 90,000,000 ms (25 h) formats as "25h 00m". The hour branch passes
        // seconds, but the format string does not print them.
        val hour = TimeUnit.MILLISECONDS.toHours(miliSeconds).toInt()
        val minute = TimeUnit.MILLISECONDS.toMinutes(miliSeconds).toInt() % 60
        val second = TimeUnit.MILLISECONDS.toSeconds(miliSeconds).toInt() % 60

        // For example, 125,000 ms gives minute 2 and second 5, so the result is "02m 05s". A value
        // under 1,000 ms leaves every unit at zero and falls through to "00:00".
        return when {
            hour>0 -> {
                String.format("%dh %02dm", hour, minute, second)
            }
            minute > 0 -> {
                String.format("%02dm %02ds", minute, second)
            }
            second > 0 -> {
                String.format("%02ds", second)
            }
            else -> "00:00"
        }
    }

    /**
     * Requires a host made of dot-terminated labels followed by a final label of 2 to 4 letters,
     * in either case. Kotlin picks the String overload below for String arguments, so this version
     * serves other CharSequence types.
     */
    fun isValidEmail(target: CharSequence): Boolean {
        val emailPattern = "^[\\w.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$"
        val pattern = Pattern.compile(emailPattern, Pattern.CASE_INSENSITIVE)
        return pattern.matcher(target).matches()
    }

    /**
     * Requires at least one digit, one lowercase letter, one uppercase letter and one of @#$%^&+=,
     * no whitespace, and at least 8 characters; for example, "Abcdef1@" passes.
     */
    fun isValidPassword(password: String): Boolean {
        val pattern: Pattern
        val passwordMatcher: Matcher
        val passwordREGEX =
            "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#\$%^&+=])(?=\\S+\$).{8,}\$"
        pattern = Pattern.compile(passwordREGEX)
        passwordMatcher = pattern.matcher(password)
        return passwordMatcher.matches()
    }

    fun isValidLandPhoneNumber(target: String?): Boolean {
        // Besides isValidString (over 4 chars), the number must be 6 to 13 characters long and
        // match Patterns.PHONE.
        return if (target != null && isValidString(target) && (target.length < 14 && target.length > 5)) {
            Patterns.PHONE.matcher(target).matches()
        } else {
            false
        }
    }

    /**
     * Rejects null-free strings of 4 or fewer characters through isValidString before checking
     * them against Android's Patterns.EMAIL_ADDRESS.
     */
    fun isValidEmail(target: String): Boolean {
        return if (!isValidString(target) || target!!.length == 0) {
            false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }

    }

    /**
     * Returns true only for non-null strings longer than 4 characters; for example, "abcd" fails
     * and "abcde" passes.
     */
    fun isValidString(string: String?): Boolean {
        return if (string != null && string.length != 0 && string.length > 4) {
            true
        } else {
            false
        }
    }

     /**
      * When preferred languages are stored, builds a new Categories holding only the categories
      * that keep at least one medium in those languages. Only categories is set on the result, and
      * each kept Category copies its contentType, id, isChecked, isExternal and name. Without the
      * key, the same object is returned.
      */
     fun filterLanguage(categories: Categories, context: Context): Categories {
        val filteredCategories = Categories()
        val ca = arrayListOf<Category>()
        val tinydb = TinyDB(context)

        if (tinydb.isValidKey(AppConstants.TINY_LANGS_ID)) {
            val preferredLangIds = tinydb.getListInt(AppConstants.TINY_LANGS_ID)
            for (category in categories.categories!!) {
                val c = Category()
                val m = arrayListOf<Medium>()
                for (md in category.media!!) {
                    // A medium is added once for each entry in preferredLangIds that equals its
                    // langId, so duplicate ids in the stored list add it more than once.
                    for ( id in preferredLangIds ) {
                        if (md.langId == id) {
                            m.add(md)
                            // print writes to standard output; on Android that output normally
                            // goes to the log.
                            print(m)
                        }
                    }
                }

                if (m.isNotEmpty()){
                    c.media = m
                    c.contentType = category.contentType
                    c.id = category.id
                    c.isChecked = category.isChecked
                    c.isExternal = category.isExternal
                    c.name = category.name

                    ca.add(c)
                    print(ca)
                }
            }
            filteredCategories.categories = ca
            print(preferredLangIds)
            return filteredCategories
        }

         return categories
    }

    /**
     * With preferred languages stored, the result is grouped in preference order. For example,
     * preferences [2, 1] and media [a (lang 1), b (lang 2)] give [b, a]. Without the key, it
     * returns a new list with the same media in the same order.
     */
    fun filterLanguage(mediaList: List<Medium>, context: Context): ArrayList<Medium> {
        val ca = arrayListOf<Medium>()
        val tinydb = TinyDB(context)

        if (tinydb.isValidKey(AppConstants.TINY_LANGS_ID)) {
            val preferredLangIds = tinydb.getListInt(AppConstants.TINY_LANGS_ID)
            for ( id in preferredLangIds ) {
                for (medium in mediaList) {
                    if (medium.langId == id) {
                        ca.add(medium)
                    }
                }
            }
            print(preferredLangIds)
            return ca
        } else {
            val moviemedia = arrayListOf<Medium>()
            for (movie in mediaList){
                moviemedia.add(movie)
            }
            return moviemedia
        }


    }

    /**
     * Applies the same language filter as the Categories version to SortedMediaModel groups. Each
     * kept group copies only media, id and name, and groups left with no media are dropped.
     * Without the key, the input list itself is returned.
     */
    fun filterLanguageSortedMedia(liveTvModel: ArrayList<SortedMediaModel>, context: Context): ArrayList<SortedMediaModel> {
        val addS = arrayListOf<SortedMediaModel>()
        val tinydb = TinyDB(context)

        if (tinydb.isValidKey(AppConstants.TINY_LANGS_ID)) {
            val preferredLangIds = tinydb.getListInt(AppConstants.TINY_LANGS_ID)

            for (sorted in liveTvModel) {
                val s = SortedMediaModel()
                val m = arrayListOf<Medium>()
                for (md in sorted.media!!) {
                    for ( id in preferredLangIds ) {
                        if (md.langId == id) {
                            m.add(md)
                            print(m)
                        }
                    }
                }

                if (m.isNotEmpty()){
                    s.media = m
                    s.id = sorted.id
                    s.name = sorted.name

                    addS.add(s)
                    print(addS)
                }
            }
            return addS
        }
        return liveTvModel
    }

    /**
     * Removes later media whose mediaId matches an earlier one, in place, using the same scan as
     * removeDuplicates; each first occurrence keeps its position.
     */
    fun removeDuplicateRelatedVideo(arrayList: ArrayList<Medium>): ArrayList<Medium> {
        var count = arrayList.size
        for (i in 0 until count - 1) {
            var j = i + 1
            while (j < count) {
                if (arrayList[j].mediaId == arrayList[i].mediaId) {
                    arrayList.removeAt(j)
                    j--
                    count--
                }
                j++
            }
        }

        return arrayList
    }

    fun contentIsPlayable() : Boolean  {
        return false
    }

    fun changeBannerOnTabClick(imageView: ImageView, currentItem: Int) {
    }
    //Stub
    fun notifyUI(){

    }
}
