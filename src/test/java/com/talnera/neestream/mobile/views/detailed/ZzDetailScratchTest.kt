package com.talnera.neestream.mobile.views.detailed

import android.content.Intent
import com.google.gson.Gson
import com.parse.ParseObject
import com.parse.ParseQuery
import com.talnera.neestream.mobile.Device
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.main.Categories
import com.talnera.neestream.mobile.model.main.Medium
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZzDetailScratchTest {
    fun media(id: Int): String {
        var found: Medium? = null
        Device.runUntil {
            found = runCatching { ParseQuery.getQuery<ParseObject>("ALL_CONTENTS").fromLocalDatastore().find() }.getOrNull()
                ?.firstOrNull()?.let { Gson().fromJson(it.getString("media"), Categories::class.java) }
                ?.categories?.flatMap { it.media ?: arrayListOf() }?.firstOrNull { it.mediaId == id }
            found != null
        }
        return Gson().toJson(found!!)
    }

    @Test
    fun explore() {
        Device.stub("reset", "{}")
        Device.signIn()
        for ((id, cls) in listOf(101 to MoviesDetailedActivity::class.java, 102 to MoviesDetailedActivity::class.java, 201 to SeriesDetailedActivity::class.java, 301 to LiveTvDetailedActivity::class.java)) {
            val a = Device.start(Intent(Device.app, cls).putExtra("media", media(id)))
            val ok = Device.runUntil(20) { a.findViewById<android.view.View>(R.id.bg_top).visibility == android.view.View.GONE }
            Device.runUntil(3) { false }
            println("=== $id ok=$ok\n" + Device.describe(a))
        }
    }
}
