package com.talnera.neestream.mobile.views.subscription

import android.app.Activity
import android.app.ActivityThread
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.razorpay.CheckoutActivity
import com.razorpay.PaymentData
import com.squareup.picasso.PicassoProvider
import com.talnera.neestream.mobile.Device
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.utils.TinyDB
import com.talnera.neestream.mobile.views.MainActivity
import com.talnera.neestream.mobile.views.account.LoginActivity
import com.talnera.neestream.mobile.views.detailed.MoviesDetailedActivity
import com.talnera.neestream.mobile.views.myplan.MyplanActivity
import com.talnera.neestream.mobile.views.payments.paypal.PaypalPaymentActivity
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Buying a title or a package, the billing profile, Razorpay, PayPal and My Plan. */
@RunWith(RobolectricTestRunner::class)
class PurchaseJobsTest {
    @Before
    fun reset() {
        // Clears what earlier tests stubbed, such as paid orders or failing paths, so each test
        // starts from the same data.
        Device.stub("reset", "{}")
        Robolectric.setupContentProvider(PicassoProvider::class.java) // a device starts the manifest's providers
    }

    /** A locked title's "buy" -> its packages -> rupees via Razorpay; validated only once paid. */
    @Test
    fun buyLockedTitleInRupees() {
        val title = openLockedTitle()
        val subs = Device.await(SubscriptionActivity::class.java)
        tap(subs, "Gold Heist")
        val pay = Device.await(PremiumPurchaseActivity::class.java)
        Device.click(pay.findViewById(R.id.rb_rupee))
        assertTrue(run { text(pay, R.id.payable_amount) == "248.17" }) // 83 INR/USD x 2.99
        Device.click(pay.findViewById(R.id.btn_peoceed))
        // The "paid" stub below must name this same order id, so it is read from the options
        // handed to Checkout.
        val order = JSONObject(Device.await(CheckoutActivity::class.java).intent.getStringExtra("OPTIONS")!!).getString("order_id")
        pay.onPaymentSuccess("pay_1", paymentData(order)) // the provider claims success, but nothing was paid
        assertTrue(run { ShadowToast.getTextOfLatestToast() == "Unable to process payment at this moment" })
        // A refused payment leaves the purchase screen open, so the same success callback can be
        // replayed once the order is paid.
        assertFalse(pay.isFinishing)
        Device.stub("paid", """{"orderId":"$order"}""")
        pay.onPaymentSuccess("pay_1", paymentData(order))
        assertTrue(run { title.findViewById<View>(R.id.iv_player_play).visibility == View.VISIBLE })
        assertTrue(shadowOf(subs).resultIntent.getBooleanExtra("payment_status", false)) // what the detail screens wait for
    }

    /** The same title paid in dollars through PayPal; refused until the buyer has paid. */
    @Test
    fun buyLockedTitleInDollars() {
        val title = openLockedTitle()
        tap(Device.await(SubscriptionActivity::class.java), "Gold Heist")
        val pay = Device.await(PremiumPurchaseActivity::class.java)
        payPal(pay)
        // The purchase screen only learns the outcome once the finished PayPal screen's result
        // reaches it through reply().
        assertEquals("Payment not completed", ShadowToast.getTextOfLatestToast())
        assertFalse(pay.isFinishing)
        Device.stub("paid", """{"userId":7,"packOrMovieId":103}""") // the buyer approves in PayPal
        payPal(pay)
        assertTrue(run { title.findViewById<View>(R.id.iv_player_play).visibility == View.VISIBLE })
    }

    /** Rules: an already active package is not sold again; a second premium pack is refused. */
    @Test
    fun activeAndSecondPremiumPacksAreNotSold() {
        Device.signIn()
        val subs = Device.start(Intent(Device.app, SubscriptionActivity::class.java)
            .putExtra("media", """{"mediaId":101,"title":"River Days"}""")) // a title of the Basic pack
        tap(subs, "Basic")
        assertEquals("Already subscribed to Basic", ShadowToast.getTextOfLatestToast())
        tap(subs, "Gold")
        assertTrue(ShadowToast.getTextOfLatestToast().contains("You already have an active premium pack"))
        // Neither refusal opens another screen; the package list stays on top.
        assertEquals(subs, Device.current)
    }

    /** A profile without email still lists the packages; one without a first name (nor phone) gets the billing profile first. */
    @Test
    fun incompleteProfileGoesToTheBillingProfile() {
        Device.signIn()
        // "__op":"Delete" is the Parse REST operator that removes a field from the row.
        edit("""{"email":{"__op":"Delete"}}""")
        val bare = buyTitle()
        assertTrue(run { find(bare, "Gold Heist") != null })
        // A missing email becomes an empty string, not null, and the list still loads.
        assertEquals("", bare.email)
        edit("""{"email":{"mail":"user@stub.test","verified":true},"firstName":{"__op":"Delete"},"phone":{"__op":"Delete"}}""")
        tap(buyTitle(), "Gold Heist")
        val details = Device.await(SubscriptionDetailsActivity::class.java)
        assertTrue(run { text(details, R.id.et_email) == "user@stub.test" })
    }

    /** A failed package list or profile lookup is shown and stops the spinner. */
    @Test
    fun failedLookupsAreShown() {
        Device.signIn()
        Device.stub("fail", """{"path":"/api-android/getPackageDetails","status":500}""")
        val subs = buyTitle()
        assertTrue(run { dialogText() == "Internal Server Error" && subs.findViewById<View>(R.id.pb).visibility == View.GONE })
        TinyDB(Device.app).putString("objectId", "nobody") // an unknown user record
        val lost = buyTitle()
        // No dialog is checked here, only that the spinner stops when the profile lookup fails.
        assertTrue(run { lost.findViewById<View>(R.id.pb).visibility == View.GONE })
    }

    /** Settings > My Plan shows the subscriber id and the active pack with its days left; Gold is refused. */
    @Test
    fun myPlan() {
        val main = Device.signIn()
        Device.click(main.findViewById(R.id.navigation_settings))
        tap(main, "My Plan")
        val plan = Device.await(MyplanActivity::class.java)
        assertTrue(run { text(plan, R.id.tv_subscriber_id) == "SUB7" && find(plan, "30 days") != null })
        assertTrue(find(plan, "Basic") != null)
        // find() only matches shown views, so the pager must be on the packs page before tapping
        // "Gold".
        plan.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager_main).currentItem = 1
        tap(plan, "Gold")
        assertTrue(ShadowToast.getTextOfLatestToast().contains("You already have an active premium pack"))
    }

    /** An incomplete billing profile comes first; verify the phone, save, then the title's purchase opens. */
    @Test
    fun completeBillingProfileBeforePaying() {
        profile("""{"userId":7,"country":"","mobileNumber":"9876543210"}""") // no country, an unverified phone
        openLockedTitle()
        val subs = Device.await(SubscriptionActivity::class.java)
        tap(subs, "Gold Heist")
        val form = Device.await(SubscriptionDetailsActivity::class.java)
        // More than one entry is needed because setSelection(1) below must pick a real country,
        // not the first entry.
        assertTrue(run { text(form, R.id.et_phone) == "9876543210" && form.findViewById<Spinner>(R.id.sp_location).count > 1 })
        Device.click(form.findViewById(R.id.btn_peoceed))
        // Proceeding with no country shows a dialog and does not leave the form.
        assertEquals(form.getString(R.string.select_country), dialogText())
        form.findViewById<Spinner>(R.id.sp_location).setSelection(1)
        // The selection reaches the form through the spinner's listener on the looper, so this
        // waits instead of checking at once.
        assertTrue(run { form.countryPosition == 1 })
        Device.click(form.findViewById(R.id.tv_verify_mobile))
        assertTrue(run { dialogText() == "OTP sent to +91 9876543210" })
        Device.click(form.findViewById(R.id.btn_peoceed))
        assertTrue(run { form.isFinishing })
        instrumentation.callActivityOnDestroy(form) // the system destroys a finished screen (its refresh timer stops)
        assertTrue(run { subs.country == "91" }) // back on the list, which reloads the profile
        tap(subs, "Gold Heist")
        Device.await(PremiumPurchaseActivity::class.java)
    }

    /** A user without a pack (billing profile complete): My Plan -> a recommended pack -> PayPal -> main screen. */
    @Test
    fun buyRecommendedPack() {
        profile("""{"userId":9,"country":"91"}""")
        Device.launch()
        val login = Device.await(LoginActivity::class.java)
        login.findViewById<TextView>(R.id.et_email).text = "nopack@stub.test"
        login.findViewById<TextView>(R.id.et_password).text = "secret1"
        Device.click(login.findViewById(R.id.btn_signin))
        // A signed-in user without a pack lands on this screen instead of the main one.
        Device.click(Device.await(NoActiveSubscription::class.java).findViewById(R.id.btn_my_plan))
        val plan = Device.await(MyplanActivity::class.java)
        plan.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager_main).currentItem = 1
        tap(plan, "Basic")
        Device.stub("paid", """{"userId":9,"packOrMovieId":1}""")
        payPal(Device.await(PremiumPurchaseActivity::class.java))
        // Paying for a pack from My Plan closes it and returns to the main screen.
        assertTrue(run { plan.isFinishing })
        Device.await(MainActivity::class.java)
    }

    /** Signs in and taps the buy button of "Gold Heist" (103), which the Basic pack does not hold. */
    private fun openLockedTitle(): Activity {
        val main = Device.signIn()
        tap(main, "Gold Heist")
        val title = Device.await(MoviesDetailedActivity::class.java)
        assertTrue(run { title.findViewById<View>(R.id.tv_player_buy_premium).visibility == View.VISIBLE })
        Device.click(title.findViewById(R.id.tv_player_buy_premium))
        return title
    }

    /** Proceeds in dollars and confirms on the PayPal screen once its token has come. */
    private fun payPal(pay: Activity) {
        Device.click(pay.findViewById(R.id.btn_peoceed))
        val paypal = Device.await(PaypalPaymentActivity::class.java)
        // The confirm button stays disabled until the PayPal token has arrived.
        assertTrue(run { paypal.findViewById<View>(R.id.btn_paypal_confirm).isEnabled })
        Device.click(paypal.findViewById(R.id.btn_paypal_confirm))
        assertTrue(run { paypal.isFinishing })
    }

    /** Device.runUntil that also hands each finished screen's result to the screen below it and resumes that one, as the system does. */
    private fun run(seconds: Long = 30, done: () -> Boolean) = Device.runUntil(seconds) { reply(); done() }

    /**
     * Each finished screen hands its result only once; without this set, every polling pass would
     * deliver it and resume again.
     */
    private val replied = mutableSetOf<Activity>()
    private val instrumentation get() = (RuntimeEnvironment.getActivityThread() as ActivityThread).instrumentation
    private fun reply() = Device.started.forEachIndexed { i, a ->
        if (!a.isFinishing || !replied.add(a)) return@forEachIndexed
        // Only screens started before this one are candidates; if all of them are finishing, the
        // result is dropped.
        val to = Device.started.take(i).lastOrNull { !it.isFinishing } ?: return@forEachIndexed
        shadowOf(to).receiveResult(a.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
        // Resuming lets the receiving screen reload, as the list does for the profile after the
        // billing form closes.
        instrumentation.callActivityOnResume(to)
    }

    /** The package list for "Gold Heist" (103). */
    private fun buyTitle() = Device.start(Intent(Device.app, SubscriptionActivity::class.java)
        .putExtra("media", """{"mediaId":103,"title":"Gold Heist"}""")) as SubscriptionActivity

    /** Changes user 7's row on the stand-in's Parse server. */
    private fun edit(body: String) = (URL("http://127.0.0.1:1337/parse/classes/UserDetails/user000007").openConnection() as HttpURLConnection).run {
        requestMethod = "PUT"; doOutput = true; setRequestProperty("Content-Type", "application/json")
        setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_CLIENT_KEY"); setRequestProperty("X-Parse-Client-Key", "YOUR_PARSE_CLIENT_KEY")
        outputStream.use { it.write(body.toByteArray()) }
        // A failed edit stops the test here instead of leaving it to run on the old row.
        assertEquals(200, responseCode)
    }

    /** Sets a billing profile through the stand-in's REST API before the app starts (a fixture). */
    private fun profile(body: String) = (URL("http://127.0.0.1:8080/api-android/profileEdit").openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true; setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(body.toByteArray()) }
        assertTrue(inputStream.bufferedReader().readText().contains("\"code\":200"))
    }

    /** The provider's answer for a paid order (its setters are not public). */
    private fun paymentData(order: String) = PaymentData().apply {
        for ((m, v) in listOf("setOrderId" to order, "setPaymentId" to "pay_1", "setSignature" to "sig"))
            // Each setter takes one String; a renamed setter makes getDeclaredMethod throw here.
            PaymentData::class.java.getDeclaredMethod(m, String::class.java).apply { isAccessible = true }.invoke(this, v)
    }

    /**
     * Depth-first, the view itself before its children.
     */
    private fun views(v: View): Sequence<View> = sequence { yield(v); if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i))) }
    /**
     * Only shown views with exactly this text match, so hidden pages and partial matches are
     * skipped.
     */
    private fun find(a: Activity, text: String) = views(a.window.decorView).firstOrNull { it.isShown && it is TextView && it.text.toString() == text }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Null while no dialog has been shown, so a wait on it keeps polling.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Waits for the text, then taps the nearest clickable view around it, as a finger on that card would. */
    private fun tap(a: Activity, text: String) {
        // The wait's result is ignored; if the text never shows, the next line fails with a dump
        // of the screen.
        run { find(a, text) != null }
        var v: View = find(a, text) ?: error("no \"$text\" on\n" + Device.describe(a))
        // The climb starts at the text itself and stops at the first ancestor whose subtree holds
        // a click listener.
        while (views(v).none { it.hasOnClickListeners() }) v = v.parent as View
        // The first listener in depth-first order is clicked, which may be a child of the card
        // rather than the card.
        Device.click(views(v).first { it.hasOnClickListeners() })
    }
}
