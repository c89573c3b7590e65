package com.talnera.neestream.mobile.views.subscription

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talnera.neestream.mobile.Device
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.views.detailed.MoviesDetailedActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZzPayScratchTest {
    fun views(v: View): Sequence<View> = sequence { yield(v); if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i))) }

    fun tap(a: Activity, text: String) {
        val t = views(a.window.decorView).first { it is TextView && it.text.toString() == text }
        var p: View = t
        while (true) {
            val c = views(p).firstOrNull { it.hasOnClickListeners() }
            if (c != null) { Device.click(c); return }
            p = p.parent as View
        }
    }

    @Test
    fun explore() {
        Device.stub("reset", "{}")
        val main = Device.signIn()
        Device.runUntil(10) { views(main.window.decorView).any { it is TextView && it.text.toString() == "Gold Heist" } }
        println(Device.describe(main))
        tap(main, "Gold Heist")
        val d = Device.await(MoviesDetailedActivity::class.java)
        Device.runUntil(10) { d.findViewById<View>(R.id.tv_player_buy_premium).visibility == View.VISIBLE }
        println(Device.describe(d))
        Device.click(d.findViewById(R.id.tv_player_buy_premium))
        val s = Device.await(SubscriptionActivity::class.java)
        Device.runUntil(10) { false }
        println(Device.describe(s))
        tap(s, "Gold Heist")
        val p = Device.await(PremiumPurchaseActivity::class.java)
        println(Device.describe(p))
        Device.click(p.findViewById(R.id.rb_rupee))
        Device.runUntil(10) { false }
        println(Device.describe(p))
        Device.click(p.findViewById(R.id.btn_peoceed))
        Device.runUntil(10) { false }
        println(Device.started.map { it.javaClass.simpleName })
        println(Device.describe(Device.current))
        println(Device.current.intent.extras)
    }
}
