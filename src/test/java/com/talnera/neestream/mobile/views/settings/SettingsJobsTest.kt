/*
 * Covers the Settings tab and the screens it opens, plus app-wide parts: the connectivity
 * listener, the recent-search provider, screen reports and exit on a double back press. Before
 * each test, start() resets the stub service and calls Parse's destroy by reflection, so the next
 * sign-in sets Parse up afresh. signIn() stores a fixed UUID in TinyDB first, so every test acts
 * as the same device. settings() then opens the tab and waits for the profile email. Server state
 * is read or changed directly over Parse REST with row() and edit(), and intents that leave the
 * app are taken from Device.others through outside().
 */
package com.talnera.neestream.mobile.views.settings

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.parse.Parse
import com.talnera.neestream.mobile.Device
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.settings.Country
import com.talnera.neestream.mobile.utils.ConnectivityReceiver
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.TinyDB
import com.talnera.neestream.mobile.utils.dialogs.DeviceLAddDialog
import com.talnera.neestream.mobile.utils.dialogs.OtpVerificationDialog
import com.talnera.neestream.mobile.utils.provider.MySuggestionProvider
import com.talnera.neestream.mobile.views.MainActivity
import com.talnera.neestream.mobile.views.account.LoginActivity
import com.talnera.neestream.mobile.views.account.UpdatePasswordActivity
import com.talnera.neestream.mobile.views.edgehost.EdgehostActivity
import com.talnera.neestream.mobile.views.others.AddDevice
import com.talnera.neestream.mobile.views.profile.EditProfileActivity
import com.talnera.neestream.mobile.views.settings.info.AboutUs
import com.talnera.neestream.mobile.views.settings.info.InfoActivity
import com.talnera.neestream.mobile.views.settings.language.LanguageActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64

/** The Settings tab and what it opens, and the parts that run with the app. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * Device id shared by all tests; the logout test checks that it is gone from the user's
     * deviceDetails.
     */
    private val uuid = "robolectric-settings"

    /** Each test: the stand-in as seeded; the app as a new process, where Parse is not yet set up. */
    @Before fun start() {
        Device.stub("reset", "{}")
        // getDeclaredMethod plus isAccessible allow a non-public static method to be called.
        // Invoking destroy clears Parse's static setup left from the previous test.
        Parse::class.java.getDeclaredMethod("destroy").apply { isAccessible = true }.invoke(null)
    }

    /** Signs in the seeded user on this test's device (one device for all, so the user's device limit holds). */
    private fun signIn(): Activity = TinyDB(Device.app).putString("UUID", uuid).let { Device.signIn() }

    /** Signs in and opens the Settings tab. */
    private fun settings(): Activity {
        val main = signIn()
        // Setting selectedItemId runs the bottom navigation's selection handling, as a tap would.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_settings
        // A non-empty email is taken as the sign that the profile has loaded; on timeout the
        // failure message comes from state().
        check(Device.runUntil { main.findViewById<TextView>(R.id.tv_email)?.text?.isNotEmpty() == true }) { state(main) }
        return main
    }

    /** Taps the Settings row with that title. */
    private fun tap(main: Activity, title: String) {
        val rv = main.findViewById<RecyclerView>(R.id.rv_profile_items)
        // The position is looked up by title in Helper.loadAppSettings(), the list the screen
        // shows. An unknown title gives -1, and the wait that follows then fails.
        val pos = Helper.loadAppSettings().indexOfFirst { it.title == title }
        rv.scrollToPosition(pos)
        // findViewHolderForAdapterPosition returns null for unbound positions, so the code scrolls
        // first and waits for the row to bind.
        check(Device.runUntil(5) { rv.findViewHolderForAdapterPosition(pos) != null })
        Device.click(rv.findViewHolderForAdapterPosition(pos)!!.itemView)
    }

    /**
     * Signs in, opens Settings, taps the row, then waits for an activity of type cls.
     */
    private fun <T : Activity> open(title: String, cls: Class<T>): T = tap(settings(), title).let { Device.await(cls) }

    private fun editProfile(): EditProfileActivity {
        Device.click(settings().findViewById(R.id.btn_edit_profile))
        val edit = Device.await(EditProfileActivity::class.java)
        // Waits until the pb_main spinner is no longer visible, meaning the profile fields are
        // filled, before tests read them.
        check(Device.runUntil { edit.findViewById<View>(R.id.pb_main).visibility != View.VISIBLE }) { state(edit) }
        return edit
    }

    /**
     * Joins the texts of all TextViews under v with spaces, depth-first. Views without text add
     * empty strings, so double spaces can occur.
     */
    private fun text(v: View): String =
        if (v is ViewGroup) (0 until v.childCount).joinToString(" ") { text(v.getChildAt(it)) } else (v as? TextView)?.text?.toString() ?: ""

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()!!
    /** What went on, for a failed check: the screens started, the last dialog, the screen. */
    private fun state(a: Activity) = "${Device.started.map { it.javaClass.simpleName }} ${ShadowDialog.getLatestDialog()?.let { text(it.window!!.decorView) }}\n" + Device.describe(a)
    /**
     * Waits up to 5 for an intent with this action in Device.others and returns the latest one. If
     * none arrives, check fails first.
     */
    private fun outside(action: String): Intent = Device.others.run { check(Device.runUntil(5) { any { it.action == action } }); last { it.action == action } }
    /**
     * True once the latest dialog is showing and its text contains s; waits up to 15.
     */
    private fun dialogSays(s: String) = Device.runUntil(15) { ShadowDialog.getLatestDialog()?.let { it.isShowing && text(it.window!!.decorView).contains(s) } == true }
    /**
     * Compares the latest toast text exactly, waiting up to 15.
     */
    private fun toastSays(s: String) = Device.runUntil(15) { ShadowToast.getTextOfLatestToast() == s }

    /** The user's row on the stand-in's Parse server. */
    private fun row(): JSONObject = (URL("http://127.0.0.1:1337/parse/classes/UserDetails/user000007").openConnection().apply {
        setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_CLIENT_KEY"); setRequestProperty("X-Parse-Client-Key", "YOUR_PARSE_CLIENT_KEY")
    }.getInputStream().bufferedReader().use { JSONObject(it.readText()) })

    /** Changes the user's row on the stand-in's Parse server before the app reads it. */
    private fun edit(body: String) = (URL("http://127.0.0.1:1337/parse/classes/UserDetails/user000007").openConnection() as HttpURLConnection).run {
        requestMethod = "PUT"; doOutput = true; setRequestProperty("Content-Type", "application/json")
        setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_CLIENT_KEY"); setRequestProperty("X-Parse-Client-Key", "YOUR_PARSE_CLIENT_KEY")
        outputStream.use { it.write(body.toByteArray()) }
        check(responseCode == 200)
    }

    /**
     * Reads the spinner's items as Country objects and returns their names; a cast error means the
     * adapter holds something else.
     */
    private fun names(sp: Spinner) = (0 until sp.count).map { (sp.getItemAtPosition(it) as Country).name }
    /**
     * The "Select country" placeholder followed by four countries; the edge host spinner is
     * expected to show the same list.
     */
    private val countries = listOf("Select country", "India", "United States", "United Kingdom", "United Arab Emirates")

    /**
     * Sets the whole text at once. No key events are sent; only the text change callbacks run.
     */
    private fun EditText.type(s: String) = setText(s)

    @Test
    fun settingsTabShowsTheProfileSummary() {
        val main = settings()
        assertEquals("Test User", main.findViewById<TextView>(R.id.tv_user).text.toString())
        assertEquals("user@stub.test", main.findViewById<TextView>(R.id.tv_email).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btn_edit_profile).visibility)
    }

    @Test
    fun editProfileSavesCountryAndZipOnlyWhenTheFormHolds() {
        val edit = editProfile()
        val name = edit.findViewById<EditText>(R.id.et_name)
        val zip = edit.findViewById<EditText>(R.id.et_zipcode)
        assertEquals("Test User", name.text.toString())
        // An empty name and a four-digit zip are both refused on save, each field getting its own
        // error before anything is sent.
        name.type(""); zip.type("1234")
        Device.click(edit.findViewById(R.id.bt_save))
        assertEquals(edit.getString(R.string.enter_valid_name), name.error)
        assertEquals(edit.getString(R.string.too_short), zip.error)
        name.type("Test User"); zip.type("560001")
        val sp = edit.findViewById<Spinner>(R.id.sp_location)
        assertEquals(countries, names(sp)) // the active countries
        sp.setSelection((0 until sp.count).first { (sp.getItemAtPosition(it) as Country).name == "United Kingdom" })
        // The condition never holds, so this only waits, giving the spinner's selection callback
        // time to run before saving.
        Device.runUntil(1) { false }
        Device.click(edit.findViewById(R.id.bt_save))
        // A successful save finishes the activity. The server row must then hold the new zip and,
        // in its country field, the string the test expects for United Kingdom.
        check(Device.runUntil { edit.isFinishing }) { state(edit) }
        assertEquals("560001", row().getString("zip"))
        assertEquals("44", row().getString("country"))
    }

    @Test
    fun profileWithoutPhotoOrAddressOpens() {
        // Deletes avatar and address on the server before the profile loads. The screen must still
        // open, showing the name and an empty address.
        edit("""{"avatar":{"__op":"Delete"},"address":{"__op":"Delete"}}""")
        val edit = editProfile()
        assertEquals("Test User", edit.findViewById<EditText>(R.id.et_name).text.toString())
        assertEquals("", edit.findViewById<EditText>(R.id.et_address).text.toString())
    }

    @Test
    fun profilePhotoIsPickedUploadedAndShown() {
        val edit = editProfile()
        // Grants the storage permission before the tap, so the picker opens without asking.
        shadowOf(Device.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Device.click(edit.findViewById(R.id.tv_changephoto))
        // The chooser is answered through receiveResult with a file URI to a small PNG written to
        // the cache directory.
        val pick = outside(Intent.ACTION_CHOOSER)
        val png = File(edit.cacheDir, "me.png").apply {
            writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="))
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // Waits until the row's avatar holds an uploaded path with the /img/up/u7- part; the pb_iv
        // spinner must then be GONE.
        check(Device.runUntil { row().getString("avatar").contains("/img/up/u7-") })
        assertTrue(Device.runUntil { edit.findViewById<View>(R.id.pb_iv).visibility == View.GONE })
    }

    @Test
    fun emailVerificationLinkIsSentFromTheProfile() {
        val edit = editProfile()
        val email = edit.findViewById<EditText>(R.id.et_email)
        // A two-character address gets the too_short error and no link is sent.
        email.type("ab")
        Device.click(edit.findViewById(R.id.tv_verify_email))
        assertEquals(edit.getString(R.string.too_short), email.error)
        email.type("new.mail@stub.test")
        Device.click(edit.findViewById(R.id.tv_verify_email))
        // A resumed fragment tagged HappyStreaming is taken as the sign that the link was sent;
        // the stub's mail record for the new address must contain the verify text.
        check(Device.runUntil { edit.supportFragmentManager.findFragmentByTag("HappyStreaming")?.isResumed == true }) { state(edit) }
        assertTrue(Device.stub("mail?to=new.mail@stub.test").contains("Verify your email"))
    }

    @Test
    fun phoneIsVerifiedByOtpOnlyWithTheCodeSent() {
        val edit = editProfile()
        // "98" plus the last eight digits of the clock, zero padded. For example, 1700001234567 %
        // 100000000 = 1234567, giving 9801234567, so each run verifies a different number.
        val mobile = "98" + (System.currentTimeMillis() % 100000000).toString().padStart(8, '0')
        edit.findViewById<EditText>(R.id.et_phone).type(mobile)
        val label = edit.findViewById<TextView>(R.id.tv_verify_mobile)
        assertEquals(edit.getString(R.string.verify), label.text.toString())
        Device.click(label)
        check(Device.runUntil { (ShadowDialog.getLatestDialog() as? OtpVerificationDialog)?.isShowing == true }) { state(edit) }
        val otp = dialog()
        // A wrong code brings the Invalid OTP toast and the dialog stays open.
        otp.findViewById<EditText>(R.id.firstPinView).type("00000")
        Device.click(otp.findViewById(R.id.d_submit))
        assertTrue(toastSays("Invalid OTP"))
        assertTrue(otp.isShowing)
        // The right code is read from the stub's otp record for this number.
        otp.findViewById<EditText>(R.id.firstPinView).type(JSONObject(Device.stub("otp?mobile=$mobile")).getString("otp"))
        Device.click(otp.findViewById(R.id.d_submit))
        check(Device.runUntil { !otp.isShowing })
        // Once verified, the label reads verified, and the server row holds the number with
        // verified true.
        assertEquals(edit.getString(R.string.verified), label.text.toString())
        assertEquals(mobile, row().getJSONObject("phone").getString("mobile"))
        assertTrue(row().getJSONObject("phone").getBoolean("verified"))
    }

    @Test
    fun passwordChangeFollowsTheFieldRulesAndNeedsTheCurrentPassword() {
        val a = open("Change Password", UpdatePasswordActivity::class.java)
        fun field(id: Int) = a.findViewById<EditText>(id)
        fun label(id: Int) = a.findViewById<TextView>(id).text.toString()
        // Submitting empty first marks the current password field.
        Device.click(a.findViewById(R.id.btn_change_password))
        assertEquals("Current password must not be blank", label(R.id.tv_cp))
        // A three-character new password and a repeat that differs each get their own message.
        field(R.id.et_current_password).type("wrong1"); field(R.id.et_password).type("abc"); field(R.id.et_rpt_password).type("abd")
        Device.click(a.findViewById(R.id.btn_change_password))
        assertEquals("Required minimum characters 5", label(R.id.tv_np))
        assertEquals("New & repeated password must be same", label(R.id.tv_rnp))
        field(R.id.et_password).type("secret1"); field(R.id.et_rpt_password).type("secret1")
        Device.click(a.findViewById(R.id.btn_change_password))
        // Valid new fields with a wrong current password: the error appears somewhere on screen
        // and the activity stays open.
        assertTrue(Device.runUntil { Device.describe(a).contains("Current password is incorrect") })
        assertFalse(a.isFinishing)
        // With the current password "secret1" the change goes through and the screen finishes.
        field(R.id.et_current_password).type("secret1"); field(R.id.et_password).type("secret2"); field(R.id.et_rpt_password).type("secret2")
        Device.click(a.findViewById(R.id.btn_change_password))
        assertTrue(Device.runUntil { a.isFinishing })
    }

    /** Taps the language with that name on the language screen, then Submit; waits for it to close. */
    private fun chooseLanguage(lang: LanguageActivity, name: String) {
        val rv = lang.findViewById<RecyclerView>(R.id.recyclerView)
        // Only bound children are searched, so the language must be on screen. The code waits for
        // a row whose whole text equals the name, then clicks that row's tvTitle.
        check(Device.runUntil { (0 until rv.childCount).any { text(rv.getChildAt(it)) == name } })
        Device.click((0 until rv.childCount).map { rv.getChildAt(it).findViewById<View>(R.id.tvTitle) }.first { (it as TextView).text == name })
        Device.click(lang.findViewById(R.id.btn_submit))
        check(Device.runUntil { lang.isFinishing })
    }

    @Test
    fun chosenLanguagesFilterSearch() {
        val main = settings()
        tap(main, "Language")
        chooseLanguage(Device.await(LanguageActivity::class.java), "Hindi")
        // The choice is stored both in TinyDB under lang_id_list and in the server's languageIds,
        // each as [1].
        assertEquals(listOf(1), TinyDB(Device.app).getListInt("lang_id_list"))
        assertEquals("[1]", row().getJSONArray("languageIds").toString())
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_search
        // Search is ready once its list has an adapter. "river" finds results and "dil" gives the
        // empty message, so search applies the chosen language.
        check(Device.runUntil { main.findViewById<RecyclerView>(R.id.rv_search)?.adapter != null })
        main.findViewById<SearchView>(R.id.searchView).setQuery("river", false)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_no_data).visibility)
        main.findViewById<SearchView>(R.id.searchView).setQuery("dil", false)
        assertEquals(main.getString(R.string.no_media_found_search), main.findViewById<TextView>(R.id.tv_no_data).text.toString())
    }

    /** Types a code on the Add Device screen and sends it. */
    private fun addDevice(a: AddDevice, code: String) {
        a.findViewById<EditText>(R.id.et_add_device).type(code)
        Device.click(a.findViewById(R.id.btn_add_device))
    }

    @Test
    fun addDeviceRefusesEmptyShortAndUnknownCodes() {
        val a = open("Add Device", AddDevice::class.java)
        val til = a.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.til_add_device)
        // Empty and four-character codes are refused locally through the TextInputLayout error. A
        // six-character unknown code reaches the server and gets the Invalid code dialog.
        addDevice(a, "")
        assertEquals("Code cannot be empty", til.error)
        addDevice(a, "TV4K")
        assertEquals("enter valid code", til.error)
        addDevice(a, "ZZZZZZ")
        assertTrue(dialogSays("Invalid code"))
        assertFalse(a.isFinishing)
    }

    @Test
    fun deviceIsPairedByItsCodeAndTheLimitAsksToFreeASlot() {
        val main = settings()
        tap(main, "Add Device")
        val a = Device.await(AddDevice::class.java)
        addDevice(a, "TV4K01")
        // Pairing succeeds when DeviceLAddDialog shows. Dismissing it finishes the screen, and the
        // server then lists the TV as tv-tv4k01.
        check(Device.runUntil { (ShadowDialog.getLatestDialog() as? DeviceLAddDialog)?.isShowing == true }) { state(a) }
        dialog().dismiss()
        assertTrue(Device.runUntil { a.isFinishing })
        assertTrue(row().getJSONArray("deviceDetails").toString().contains("tv-tv4k01"))
        // web, this phone and the TV: the limit of 3 is reached
        tap(main, "Add Device")
        val b = Device.await(AddDevice::class.java)
        addDevice(b, "FIRE02")
        // At the limit, a device list dialog with two entries opens instead of pairing.
        check(Device.runUntil { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv_devices)?.adapter?.itemCount == 2 }) { state(b) }
        val list = dialog()
        // Proceed with nothing removed keeps the list open.
        Device.click(list.findViewById(R.id.btn_proceed))
        assertTrue(list.isShowing) // nothing removed yet
        val rv = list.findViewById<RecyclerView>(R.id.rv_devices)
        // Waits so the rows bind, logs out the entry at position 1 and confirms in the
        // AlertDialog; the list must drop to one entry.
        Device.runUntil(1) { false }
        Device.click(rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.btn_logout))
        Device.click((dialog() as androidx.appcompat.app.AlertDialog).getButton(Dialog.BUTTON_POSITIVE))
        check(Device.runUntil { rv.adapter!!.itemCount == 1 })
        // After a slot is freed, Proceed pairs the new device and the server lists it as
        // tv-fire02.
        Device.click(list.findViewById(R.id.btn_proceed))
        check(Device.runUntil { (ShadowDialog.getLatestDialog() as? DeviceLAddDialog)?.isShowing == true }) { state(b) }
        dialog().dismiss()
        assertTrue(Device.runUntil { b.isFinishing })
        assertTrue(row().getJSONArray("deviceDetails").toString().contains("tv-fire02"))
    }

    @Test
    fun myDevicesAreListedAndOneIsRemoved() {
        val main = settings()
        tap(main, "Device List")
        // The list holds only the Web entry; Proceed is GONE in this screen.
        check(Device.runUntil { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv_devices)?.adapter?.itemCount == 1 })
        val list = dialog()
        val rv = list.findViewById<RecyclerView>(R.id.rv_devices)
        Device.runUntil(1) { false }
        assertEquals("Web", rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(View.GONE, list.findViewById<View>(R.id.btn_proceed).visibility)
        // Removing that entry and confirming shows tv_no_devices, and the server no longer lists
        // web-user-1.
        Device.click(rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.btn_logout))
        Device.click((dialog() as androidx.appcompat.app.AlertDialog).getButton(Dialog.BUTTON_POSITIVE))
        check(Device.runUntil { list.findViewById<View>(R.id.tv_no_devices).visibility == View.VISIBLE })
        assertFalse(row().getJSONArray("deviceDetails").toString().contains("web-user-1"))
    }

    @Test
    fun inviteFriendsSharesTheAppLink() {
        tap(settings(), "Invite Friends")
        // The chooser wraps the actual send intent in EXTRA_INTENT; its text must contain the
        // app's store link.
        val send = outside(Intent.ACTION_CHOOSER).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("play.google.com/store/apps/details?id=com.talnera.neestream.mobile"))
    }

    @Test
    fun rateUsOpensTheStorePage() {
        tap(settings(), "Rate us")
        assertEquals(Uri.parse("market://details?id=com.talnera.neestream.mobile"), outside(Intent.ACTION_VIEW).data)
    }

    @Test
    fun aboutFaqTermsAndPrivacyPagesOpen() {
        val about = open("About Neestream", AboutUs::class.java)
        // Each button opens InfoActivity, whose WebView must have loaded the matching page. The
        // screen is finished each round so the next one opens on its own.
        for ((button, page) in listOf(R.id.btn_about to "about", R.id.btn_faq to "faq", R.id.btn_terms to "terms", R.id.btn_privacy to "privacy")) {
            Device.click(about.findViewById(button))
            val info = Device.await(InfoActivity::class.java)
            assertEquals("http://127.0.0.1:8080/pages/$page.html", shadowOf(info.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)
            info.finish()
        }
    }

    @Test
    fun feedbackIsSentOnlyWhenWritten() {
        val about = open("About Neestream", AboutUs::class.java)
        val feedback = about.findViewById<EditText>(R.id.et_feedback)
        // Text made only of spaces counts as empty.
        feedback.type("  ")
        Device.click(about.findViewById(R.id.btn_send_feedback))
        assertEquals("Feedback must not be empty", feedback.error)
        feedback.type("Great app")
        Device.click(about.findViewById(R.id.btn_send_feedback))
        // A successful send shows the thank-you dialog and clears the field.
        assertTrue(dialogSays("Thank you for your feedback"))
        assertEquals("", feedback.text.toString())
        // Makes the stub answer saveFeedback with status 500. The app then shows the no_internet
        // text and keeps the send button visible.
        Device.stub("fail", """{"path":"/api-android/saveFeedback","status":500}""")
        feedback.type("Great app")
        Device.click(about.findViewById(R.id.btn_send_feedback))
        assertTrue(dialogSays(about.getString(R.string.no_internet)))
        assertEquals(View.VISIBLE, about.findViewById<View>(R.id.btn_send_feedback).visibility) // can send again
    }

    @Test
    fun logoutRemovesTheDeviceClearsDataAndShowsLogin() {
        // Confirming logout opens LoginActivity, removes objectId from TinyDB and removes this
        // UUID from the server's deviceDetails.
        tap(settings(), "Logout")
        Device.click(dialog().findViewById(R.id.btn_yes))
        Device.await(LoginActivity::class.java)
        assertFalse(TinyDB(Device.app).isValidKey("objectId"))
        assertFalse(row().getJSONArray("deviceDetails").toString().contains(uuid))
    }

    @Test
    fun myLocationListsTheStreamingLocations() {
        val a = open("My Location", EdgehostActivity::class.java)
        val sp = a.findViewById<Spinner>(R.id.sp_location)
        // Waits until the spinner has items, then expects the same country list as the profile
        // screen.
        check(Device.runUntil { sp.count > 0 })
        assertEquals(countries, names(sp))
    }

    @Test
    fun eachScreenReportsOnTheActivitySocket() {
        // Counts reports for this device, user 7 and the given screen in the stub's activity
        // socket log. Spaces are stripped first, so the pattern needs none.
        fun reports(screen: String) = Regex("\"deviceid\":\"$uuid\",\"userid\":\"7\",\"screen\":\"$screen\"")
            .findAll(Device.stub("analytics?socket=activity").replace(" ", "")).count()
        // The count is taken before opening AboutUs, so only new reports make the later check
        // pass; MainActivity must already have reported.
        val before = reports("AboutUs")
        open("About Neestream", AboutUs::class.java)
        assertTrue(Device.runUntil { reports("AboutUs") > before })
        assertTrue(reports("MainActivity") > 0)
    }

    @Test
    fun offlineTheListenerHearsItAndScreensTakeTheirOfflineBranch() {
        val main = settings()
        var heard: Boolean? = null
        // Registers the test's own listener on the app. With no active network, the connectivity
        // broadcast must call it with false.
        Device.app.setConnectivityListener(object : ConnectivityReceiver.ConnectivityReceiverListener {
            override fun onNetworkConnectionChanged(isConnected: Boolean) { heard = isConnected }
        })
        val cm = Device.app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(null)
        Device.app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertTrue(Device.runUntil(5) { heard == false })
        // Offline, the Change Password row shows the no_internet dialog.
        tap(main, "Change Password")
        assertTrue(dialogSays(main.getString(R.string.no_internet)))
        // A fresh launch while offline shows tv_info, and after a wait of 3 the splash is still
        // the current screen.
        val splash = Device.launch()
        Device.runUntil(3) { false }
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.tv_info).visibility)
        assertTrue(Device.current === splash) // and it goes nowhere
    }

    @Test
    fun recentSearchSuggestionsAreAnswered() {
        // Saves "river" through the platform SearchRecentSuggestions, then queries the provider's
        // suggest URI with "riv". The query is retried up to 5 because the save runs off the
        // calling thread, and exactly one row must come back.
        android.provider.SearchRecentSuggestions(Device.app, MySuggestionProvider.AUTHORITY, MySuggestionProvider.MODE).saveRecentQuery("river", null)
        val uri = Uri.parse("content://${MySuggestionProvider.AUTHORITY}/search_suggest_query")
        assertTrue(Device.runUntil(5) {
            Device.app.contentResolver.query(uri, null, null, arrayOf("riv"), null)!!.use { it.count == 1 }
        })
    }

    @Test
    fun backPressedTwiceLeavesTheApp() {
        val main = signIn() as MainActivity
        // The first back press only shows the toast and keeps the screen open; the second, right
        // after, finishes it.
        main.onBackPressed()
        assertEquals("Double tap to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
