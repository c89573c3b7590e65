package com.talnera.neestream.mobile.views.subscription

import android.app.Activity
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
import com.talnera.neestream.mobile.views.MainActivity
import com.talnera.neestream.mobile.views.account.LoginActivity
import com.talnera.neestream.mobile.views.detailed.MoviesDetailedActivity
import com.talnera.neestream.mobile.views.myplan.MyplanActivity
import com.talnera.neestream.mobile.views.payments.paypal.PaypalPaymentActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** J29-J34: buying a title or a package, the billing profile, Razorpay, PayPal and My Plan. */
@RunWith(RobolectricTestRunner::class)
class PurchaseJobsTest {
    @Before
    fun reset() {
        Device.stub("reset", "{}")
        Robolectric.setupContentProvider(PicassoProvider::class.java) // a device starts the manifest's providers
    }

    /** J29 + J31: a locked title's "buy" -> its packages -> rupees via Razorpay; validated only once paid. */
    @Test
    fun buyLockedTitleInRupees() {
        val title = openLockedTitle()
        tap(Device.await(SubscriptionActivity::class.java), "Gold Heist")
        val pay = Device.await(PremiumPurchaseActivity::class.java)
        Device.click(pay.findViewById(R.id.rb_rupee))
        run { text(pay, R.id.payable_amount) == "248.17" } // 83 INR/USD x 2.99
        Device.click(pay.findViewById(R.id.btn_peoceed))
        val order = JSONObject(Device.await(CheckoutActivity::class.java).intent.getStringExtra("OPTIONS")!!).getString("order_id")
        pay.onPaymentSuccess("pay_1", paymentData(order)) // the provider claims success, but nothing was paid
        run { ShadowToast.getTextOfLatestToast() == "Unable to process payment at this moment" }
        assertFalse(pay.isFinishing)
        Device.stub("paid", """{"orderId":"$order"}""")
        pay.onPaymentSuccess("pay_1", paymentData(order))
        assertTrue(run { title.findViewById<View>(R.id.iv_player_play).visibility == View.VISIBLE })
    }

    /** J29 + J32: the same title paid in dollars through PayPal. */
    @Test
    fun buyLockedTitleInDollars() {
        val title = openLockedTitle()
        tap(Device.await(SubscriptionActivity::class.java), "Gold Heist")
        Device.click(Device.await(PremiumPurchaseActivity::class.java).findViewById(R.id.btn_peoceed))
        val paypal = Device.await(PaypalPaymentActivity::class.java)
        run { paypal.findViewById<View>(R.id.btn_paypal_confirm).isEnabled }
        Device.stub("paid", """{"userId":7,"packOrMovieId":103}""") // the buyer approves in PayPal
        Device.click(paypal.findViewById(R.id.btn_paypal_confirm))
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
        assertEquals(subs, Device.current)
    }

    /** J33: Settings > My Plan shows the subscriber id and the active pack with its days left; Gold is refused. */
    @Test
    fun myPlan() {
        val main = Device.signIn()
        Device.click(main.findViewById(R.id.navigation_settings))
        tap(main, "My Plan")
        val plan = Device.await(MyplanActivity::class.java)
        run { text(plan, R.id.tv_subscriber_id) == "SUB7" && find(plan, "30 days") != null }
        assertTrue(find(plan, "Basic") != null)
        plan.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager_main).currentItem = 1
        tap(plan, "Gold")
        assertTrue(ShadowToast.getTextOfLatestToast().contains("You already have an active premium pack"))
    }

    /** J34 + J30: without a pack, My Plan -> a recommended pack -> complete the billing profile -> pay -> main screen. */
    @Test
    fun buyRecommendedPackAfterCompletingProfile() {
        Device.launch()
        val login = Device.await(LoginActivity::class.java)
        login.findViewById<TextView>(R.id.et_email).text = "nopack@stub.test"
        login.findViewById<TextView>(R.id.et_password).text = "secret1"
        Device.click(login.findViewById(R.id.btn_signin))
        Device.click(Device.await(NoActiveSubscription::class.java).findViewById(R.id.btn_my_plan))
        val plan = Device.await(MyplanActivity::class.java)
        plan.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager_main).currentItem = 1
        tap(plan, "Basic")
        val form = Device.await(SubscriptionDetailsActivity::class.java) // no country yet: the profile comes first
        run { text(form, R.id.et_phone) == "8888888888" && form.findViewById<Spinner>(R.id.sp_location).count > 1 }
        Device.click(form.findViewById(R.id.btn_peoceed))
        assertEquals(form.getString(R.string.select_country), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        form.findViewById<Spinner>(R.id.sp_location).setSelection(1)
        run { form.countryPosition == 1 }
        Device.click(form.findViewById(R.id.tv_verify_mobile))
        run { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message?.startsWith("OTP sent") == true }
        assertTrue(Device.stub("otp?mobile=8888888888").contains("otp"))
        Device.click(form.findViewById(R.id.btn_peoceed))
        Device.click(Device.await(PremiumPurchaseActivity::class.java).findViewById(R.id.btn_peoceed))
        val paypal = Device.await(PaypalPaymentActivity::class.java)
        run { paypal.findViewById<View>(R.id.btn_paypal_confirm).isEnabled }
        Device.stub("paid", """{"userId":9,"packOrMovieId":1}""")
        Device.click(paypal.findViewById(R.id.btn_paypal_confirm))
        run { plan.isFinishing }
        Device.await(MainActivity::class.java)
    }

    /** Signs in and taps the buy button of "Gold Heist" (103), which the Basic pack does not hold. */
    private fun openLockedTitle(): Activity {
        val main = Device.signIn()
        tap(main, "Gold Heist")
        val title = Device.await(MoviesDetailedActivity::class.java)
        run { title.findViewById<View>(R.id.tv_player_buy_premium).visibility == View.VISIBLE }
        Device.click(title.findViewById(R.id.tv_player_buy_premium))
        return title
    }

    /** Device.runUntil that also hands each finished screen's result to the screen below it, as the system does. */
    private fun run(seconds: Long = 30, done: () -> Boolean) = Device.runUntil(seconds) { reply(); done() }

    private val replied = mutableSetOf<Activity>()
    private fun reply() = Device.started.forEachIndexed { i, a ->
        val forwarded = Device.started.getOrNull(i + 1)?.intent?.flags?.and(Intent.FLAG_ACTIVITY_FORWARD_RESULT) ?: 0
        if (!a.isFinishing || forwarded != 0 || !replied.add(a)) return@forEachIndexed
        val to = Device.started.take(i).lastOrNull { !it.isFinishing } ?: return@forEachIndexed
        var k = i // a forwarded result answers the request that started the forwarding screen
        while (Device.started[k].intent.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT != 0) k--
        shadowOf(to).receiveResult(Device.started[k].intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
    }

    /** The provider's answer for a paid order (its setters are not public). */
    private fun paymentData(order: String) = PaymentData().apply {
        for ((m, v) in listOf("setOrderId" to order, "setPaymentId" to "pay_1", "setSignature" to "sig"))
            PaymentData::class.java.getDeclaredMethod(m, String::class.java).apply { isAccessible = true }.invoke(this, v)
    }

    private fun views(v: View): Sequence<View> = sequence { yield(v); if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i))) }
    private fun find(a: Activity, text: String) = views(a.window.decorView).firstOrNull { it.isShown && it is TextView && it.text.toString() == text }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Waits for the text, then taps the nearest clickable view around it, as a finger on that card would. */
    private fun tap(a: Activity, text: String) {
        run { find(a, text) != null }
        var v: View = find(a, text) ?: error("no \"$text\" on\n" + Device.describe(a) + ((a as? SubscriptionActivity)?.let { "DBG fName=${it.fName} list=${it.list.size} dlg=${org.robolectric.shadows.ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text} started=${Device.started.map { x -> x.javaClass.simpleName + (if (x.isFinishing) "x" else "") }}" }))
        while (views(v).none { it.hasOnClickListeners() }) v = v.parent as View
        Device.click(views(v).first { it.hasOnClickListeners() })
    }
}
