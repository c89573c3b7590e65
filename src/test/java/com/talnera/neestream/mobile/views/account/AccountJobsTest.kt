/*
 * Exercises start-up, sign-in, sign-up, password reset and the account checks end to end, driving
 * real activities through Device against the local REST server on port 8080 and the Parse server
 * on 1337. user() creates accounts over HTTP and can give them an active package by editing the
 * Parse UserDetails record. Tests then change that record as the back office would, to provoke the
 * app's reactions. Assertions read screens, dialogs and toasts through Robolectric shadows, or
 * read the record back to see device slots freed. Device.started is cleared before a relaunch so
 * that await sees only screens started afterwards.
 */
package com.talnera.neestream.mobile.views.account

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.PicassoProvider
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.Device
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.utils.TinyDB
import com.talnera.neestream.mobile.views.MainActivity
import com.talnera.neestream.mobile.views.error.ErrorActivity
import com.talnera.neestream.mobile.views.home.HomeFragment
import com.talnera.neestream.mobile.views.more.MoreFragment
import com.talnera.neestream.mobile.views.myplan.MyplanActivity
import com.talnera.neestream.mobile.views.search.SearchFragment
import com.talnera.neestream.mobile.views.settings.SettingsFragment
import com.talnera.neestream.mobile.views.settings.info.InfoActivity
import com.talnera.neestream.mobile.views.subscription.NoActiveSubscription
import org.json.JSONObject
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
import java.net.HttpURLConnection
import java.net.URL

/**
 * Start, sign-in, sign-up and the account checks, run against the stand-ins. Each test makes its own
 * account through the registration API (the shared seeded ones stay untouched), given a package where it needs one.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /** A device starts the manifest's providers at launch; Robolectric only on a lookup. */
    @Before fun providers() { Robolectric.setupContentProvider(PicassoProvider::class.java) }

    /**
     * email signs in, id is the Parse objectId used in record URLs, and userId is the numeric id
     * the REST API takes.
     */
    class User(val email: String, val id: String, val userId: Int)

    /**
     * Sends the body with [method] when one is given, otherwise makes a GET, and parses the reply
     * as a JSON object. keys adds the X-Parse application and client headers.
     */
    private fun call(url: String, body: String?, method: String = "POST", keys: Boolean = false): JSONObject {
        val c = URL(url).openConnection() as HttpURLConnection
        if (keys) listOf("Application-Id", "Client-Key").forEach { c.setRequestProperty("X-Parse-$it", "YOUR_PARSE_CLIENT_KEY") }
        if (body != null) { c.requestMethod = method; c.doOutput = true; c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) } }
        /**
         * HttpURLConnection throws on an error status when inputStream is read, so a failed setup
         * call fails the test right here.
         */
        return JSONObject(c.inputStream.bufferedReader().readText())
    }
    /**
     * REST calls always POST, since their body is never null.
     */
    private fun api(path: String, body: String) = call("http://127.0.0.1:8080/api-android/$path", body)
    /** The user's Parse record, read or changed as the back office would. */
    private fun parse(u: User, change: JSONObject? = null) =
        call("http://127.0.0.1:1337/parse/classes/UserDetails/${u.id}", change?.toString(), "PUT", true)

    /** A new account; with [days] its first package is active with that many days left. */
    private fun user(days: Int? = null): User {
        // nanoTime keeps each address unique, so repeated runs never hit the already-registered
        // check.
        val email = "j${System.nanoTime()}@stub.test"
        // The registration reply carries the new account under "response", with both its objectId
        // and numeric id.
        val r = api("registration", """{"emailId":"$email","password":"secret1","name":"Job User"}""").getJSONObject("response")
        val u = User(email, r.getString("objectId"), r.getInt("id"))
        if (days != null) {
            // Reads the record, makes only the first package active with [days] left, and writes
            // the whole array back with packageStatus true. The record must already hold at least
            // one package.
            val packs = parse(u).getJSONArray("packages")
            packs.getJSONObject(0).put("active", true).put("remainingDays", days)
            parse(u, JSONObject().put("packages", packs).put("packageStatus", true))
        }
        return u
    }
    /**
     * Returns the record's device list as raw JSON text, searched for a UUID by substring.
     */
    private fun devices(u: User) = parse(u).getJSONArray("deviceDetails").toString()
    /**
     * This is the UUID the app stored for this device. It must exist, so read it only after a
     * sign-in.
     */
    private val uuid get() = TinyDB(Device.app).getString("UUID")!!

    private fun Activity.type(id: Int, text: String) { findViewById<TextView>(id).text = text }
    private fun Activity.tap(id: Int) = Device.click(findViewById(id))
    /**
     * Waits up to 20 seconds for an AlertDialog to be showing, then returns that latest dialog.
     */
    private fun alert(): AlertDialog {
        assertTrue(Device.runUntil(20) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        return ShadowDialog.getLatestDialog() as AlertDialog
    }
    private fun alertText() = alert().findViewById<TextView>(android.R.id.message)!!.text.toString()
    /**
     * Pressing the positive button dismisses the alert, so the next alert() waits for a new one.
     */
    private fun answer() = Device.click(alert().getButton(DialogInterface.BUTTON_POSITIVE))
    /**
     * Clearing started first makes await pick the newly launched LoginActivity rather than one
     * from earlier in the test.
     */
    private fun login(): LoginActivity { Device.started.clear(); Device.launch(); return Device.await(LoginActivity::class.java) }
    private fun LoginActivity.signIn(email: String, password: String = "secret1") {
        type(R.id.et_email, email); type(R.id.et_password, password); tap(R.id.btn_signin) }

    @Test
    fun storedSessionSignsInOnLaunch() {
        // The first sign-in is remembered, so a second launch after clearing the screen list must
        // skip login and reach MainActivity directly.
        login().signIn(user(30).email)
        Device.await(MainActivity::class.java)
        Device.started.clear()
        Device.launch()
        Device.await(MainActivity::class.java)
    }

    @Test
    fun loginWithoutRememberMeEndsTheSessionAtNextLaunch() {
        val u = user(30)
        val login = login()
        // With remember me unchecked, the device UUID is on the record after sign-in and must be
        // gone once the next launch shows the login screen.
        login.findViewById<CheckBox>(R.id.cb_remember).isChecked = false
        login.signIn(u.email)
        Device.await(MainActivity::class.java)
        val me = uuid
        assertTrue(devices(u).contains(me))
        login()
        assertTrue(!devices(u).contains(me))
    }

    @Test
    fun loginRefusesEmptyFieldsWrongPasswordAndInactiveAccount() {
        val u = user(30)
        // The record is marked inactive with its own message, which the app is expected to show
        // verbatim.
        parse(u, JSONObject().put("active", false).put("message", "Account not active"))
        val login = login()
        // With both fields empty, the error sits on the email field.
        login.tap(R.id.btn_signin)
        assertEquals(login.getString(R.string.email_required), login.findViewById<TextView>(R.id.et_email).error)
        login.signIn(u.email, "wrong1")
        // The alert is answered before the next attempt, or alert() would return this one again at
        // once.
        assertEquals("Invalid email or password", alertText()); answer()
        login.signIn(u.email)
        assertEquals("Account not active", alertText())
        // An inactive account stays on the login screen.
        assertTrue(!login.isFinishing)
    }

    @Test
    fun deviceLimitFreeASlotAndProceed() {
        login().signIn("full@stub.test")
        assertTrue(Device.runUntil { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv_devices)?.adapter?.itemCount == 2 })
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.rv_devices)
        // The list is measured and laid out by hand so that getChildAt(0) has a row to click.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        Device.click(list.getChildAt(0).findViewById(R.id.btn_logout))
        answer()
        // Confirming frees one slot, and Proceed is pressed only after the list has shrunk to one.
        assertTrue(Device.runUntil { list.adapter!!.itemCount == 1 })
        Device.click(dialog.findViewById(R.id.btn_proceed))
        Device.await(MainActivity::class.java)
    }

    private fun signUpForm(email: String): SignUpActivity {
        login().tap(R.id.btn_signup)
        val form = Device.await(SignUpActivity::class.java)
        form.type(R.id.et_name, "New User"); form.type(R.id.et_email, email); form.type(R.id.et_password, "secret1")
        return form
    }

    private fun askOtp(mobile: MobileVerificationActivity, number: String) {
        mobile.type(R.id.et_verify_mobile, number)
        mobile.tap(R.id.btn_getotp)
        assertTrue(Device.runUntil { mobile.findViewById<View>(R.id.cl_otp).visibility == View.VISIBLE })
    }

    @Test
    fun signUpChecksPrivacyAndEmailThenSkipsOtp() {
        val form = signUpForm("user@stub.test")
        form.tap(R.id.btn_next)
        // Next is refused with a toast until the privacy box is checked.
        assertEquals("Please check Terms & Conditions", ShadowToast.getTextOfLatestToast())
        form.findViewById<CheckBox>(R.id.cb_privacy).isChecked = true
        form.tap(R.id.btn_next)
        assertEquals("This email is already registered", alertText()); answer()
        form.type(R.id.et_email, "skip${System.nanoTime()}@stub.test")
        form.tap(R.id.btn_next)
        val mobile = Device.await(MobileVerificationActivity::class.java)
        // After an OTP is requested, Resend is expected to bring up Skip. Skipping lands on
        // NoActiveSubscription because the new account has no package.
        askOtp(mobile, "7000000002")
        mobile.tap(R.id.tv_resend)
        assertTrue(Device.runUntil { mobile.findViewById<View>(R.id.tv_skip).visibility == View.VISIBLE })
        mobile.tap(R.id.tv_skip)
        Device.await(NoActiveSubscription::class.java)
    }

    @Test
    fun signUpVerifiesMobileByOtp() {
        val email = "otp${System.nanoTime()}@stub.test"
        val form = signUpForm(email)
        form.findViewById<CheckBox>(R.id.cb_privacy).isChecked = true
        form.tap(R.id.btn_next)
        val mobile = Device.await(MobileVerificationActivity::class.java)
        // A per-run number starting with 7: nanoTime modulo 10^9 gives at most nine digits, so a
        // remainder of 123456789 yields 7123456789.
        val number = "7${System.nanoTime() % 1000000000}"
        askOtp(mobile, number)
        // A wrong code goes first, expecting the Invalid OTP alert.
        mobile.type(R.id.otpview, "00000")
        mobile.tap(R.id.btn_verify)
        assertEquals("Invalid OTP", alertText()); answer()
        // The real code is read from the stub server's control API for this number.
        mobile.type(R.id.otpview, JSONObject(Device.stub("otp?mobile=$number")).getString("otp"))
        mobile.tap(R.id.btn_verify)
        // Verification passes through MainActivity before the package-less account lands on
        // NoActiveSubscription.
        Device.await(MainActivity::class.java)
        Device.await(NoActiveSubscription::class.java)
    }

    @Test
    fun privacyPolicyFromSignUp() {
        login().tap(R.id.btn_signup)
        Device.await(SignUpActivity::class.java).tap(R.id.su_privacy)
        val info = Device.await(InfoActivity::class.java)
        // The privacy page is expected to load in the WebView from the stub server's pages path.
        assertEquals("http://127.0.0.1:8080/pages/privacy.html", shadowOf(info.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun forgotPasswordMailsANewOne() {
        // The account has no package, so the final sign-in lands on NoActiveSubscription.
        val u = user()
        login().tap(R.id.tv_forgot_password)
        var forgot = Device.await(ForgotPasswordActivity::class.java)
        forgot.tap(R.id.btn_confirm)
        // An empty email shows its error on the TextInputLayout, not on the field.
        assertEquals("Email cannot be empty", forgot.findViewById<TextInputLayout>(R.id.til_email).error)
        forgot.type(R.id.et_email, "nobody@stub.test"); forgot.tap(R.id.btn_confirm)
        assertEquals("No account found for this email", alertText()); answer()
        // After the alert the app is expected back on login. Clearing started makes await wait for
        // that LoginActivity to be started again.
        Device.started.clear()
        Device.await(LoginActivity::class.java).tap(R.id.tv_forgot_password)
        forgot = Device.await(ForgotPasswordActivity::class.java)
        forgot.type(R.id.et_email, u.email); forgot.tap(R.id.btn_confirm)
        assertEquals("A new password has been sent to ${u.email}", alertText()); answer()
        // The new password is taken as the last space-separated word of the mail the stub server
        // recorded.
        val mail = JSONObject(Device.stub("mail?to=${u.email}")).getString("text")
        Device.started.clear()
        Device.await(LoginActivity::class.java).signIn(u.email, mail.substringAfterLast(' '))
        Device.await(NoActiveSubscription::class.java)
    }

    @Test
    fun liveQueryFollowsPackageLapseAndDeviceRemoval() {
        val u = user(30)
        login().signIn(u.email)
        Device.await(MainActivity::class.java)
        Device.started.clear()
        // Turning packageStatus off on the server is expected to reach the running app and move it
        // to NoActiveSubscription.
        parse(u, JSONObject().put("packageStatus", false))
        Device.await(NoActiveSubscription::class.java)
        // A logout request for this device's UUID, sent as another device would, must return the
        // app to login with the notice and the stored objectId removed.
        api("logOutRequest", """{"userId":"${u.userId}","uuid":"$uuid"}""")
        val login = Device.await(LoginActivity::class.java)
        assertEquals("You have been logged out from another device", alertText())
        assertTrue(!TinyDB(login).isValidKey("objectId"))
    }

    @Test
    fun noActivePackageOffersMyPlanAndLogout() {
        val u = user()
        login().signIn(u.email)
        val screen = Device.await(NoActiveSubscription::class.java)
        assertEquals(AppConstants.MSG_NO_PACKAGE_ACTIVE, screen.findViewById<TextView>(R.id.tv_no_package).text.toString())
        // My Plan opens on top of this screen, which stays available for the logout tap below.
        screen.tap(R.id.btn_my_plan)
        Device.await(MyplanActivity::class.java)
        val me = uuid
        // Clearing started lets await see the LoginActivity that the logout starts.
        Device.started.clear()
        screen.tap(R.id.btn_no_package_logout)
        // btn_yes confirms the LogoutDialog, which runs onLogoutClicked.
        Device.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes))
        Device.await(LoginActivity::class.java)
        // A completed logout frees this device's slot on the record.
        assertTrue(!devices(u).contains(me))
    }

    @Test
    fun mainScreenBearsAnEmptyAppConfig() {
        val u = user(30)
        try {
            // The body's _method field asks the Parse server to treat this POST as a DELETE of the
            // App_Config record. The finally block resets the stub so later tests get the record
            // back.
            call("http://127.0.0.1:1337/parse/classes/App_Config/conf000001", """{"_method":"DELETE"}""", keys = true)
            login().signIn(u.email)
            val main = Device.await(MainActivity::class.java)
            // Five seconds of running lets the config fetch finish. The screen must then still be
            // open, with the stored config empty.
            Device.runUntil(5) { false }
            assertTrue(!main.isFinishing && TinyDB(main).getString(AppConstants.TINY_APP_CONFIG)!!.isEmpty())
        } finally { Device.stub("reset", "{}") }
    }

    @Test
    fun errorScreenShowsItsMessage() {
        // ErrorActivity is started directly, and its content view is expected to be a single
        // TextView.
        val error = Device.start(Intent(Device.app, ErrorActivity::class.java))
        val shown = error.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as? TextView
        assertEquals(error.getString(R.string.something_went_wrong), shown?.text?.toString())
    }

    @Test
    fun mainScreenNavigatesAndWarnsOfExpiry() {
        // One day left on the package is expected to raise the expiry alert.
        login().signIn(user(1).email)
        val main = Device.await(MainActivity::class.java)
        assertTrue(alertText().endsWith("will be expired tomorrow. Please contact your admin or agent to upgrade your package. \n  \n Basic"))
        // Navigation is checked only once the app config has been stored.
        assertTrue(Device.runUntil { TinyDB(main).getString(AppConstants.TINY_APP_CONFIG)!!.isNotEmpty() })
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        for ((item, fragment) in listOf(R.id.navigation_more to MoreFragment::class.java, R.id.navigation_search to SearchFragment::class.java,
                R.id.navigation_settings to SettingsFragment::class.java, R.id.navigation_home to HomeFragment::class.java)) {
            nav.selectedItemId = item
            // Two seconds of looper time lets the fragment transaction commit before the container
            // is checked.
            Device.runUntil(2) { false }
            assertTrue(fragment.isInstance(main.supportFragmentManager.findFragmentById(R.id.container)))
        }
    }
}
