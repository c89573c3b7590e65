package com.talnera.neestream.mobile.views.player

import android.content.Intent
import android.util.Base64
import com.parse.ParseObject
import com.parse.ParseQuery
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.Device
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.utils.TinyDB
import com.google.gson.Gson
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZzPlayerScratchTest {
    @Test
    fun plays() {
        Device.stub("reset", "{}")
        val db = TinyDB(Device.app)
        db.putString("objectId", "x"); db.putString("parseUrl", AppConstants.PARSE_URL)
        db.putString("apiKey", Base64.encodeToString("YOUR_PARSE_CLIENT_KEY".toByteArray(), Base64.DEFAULT))
        db.putInt("id", 7)
        DataRepository.initializeParseInstance(Device.app, AppConstants.PARSE_URL, "YOUR_PARSE_CLIENT_KEY")
        val cfg = ParseQuery.getQuery<ParseObject>("App_Config").find()[0]
        cfg.put("config", cfg.getString("config")!!.replace("\"isFingerprintEnabled\":false", "\"isFingerprintEnabled\":true").replace("\"hideTime\":0", "\"hideTime\":1"))
        cfg.pin()
        val m = Medium(); m.mediaId = 101; m.title = "River Days"; m.contentType = 1; m.playHeadPosition = 300
        m.videoUrl = Gson().fromJson("{\"androidUrl\":{\"url\":\"http://127.0.0.1:8080/vod/sample.wav\",\"streamName\":\"sample\",\"isTokenEnabled\":true}}", com.talnera.neestream.mobile.model.db.VideoUrl::class.java)
        val p = Device.start(Intent(Device.app, MediaPlayer::class.java).putExtra("media", Gson().toJson(m))) as MediaPlayer
        assertTrue(Device.runUntil(20) { p.cinePlayerPro.isPlayerCreated })
        Device.runUntil(5) { false }
        println("FP=" + p.media_fp() + " AB=" + p.supportActionBar!!.isShowing)
        println("AN=" + Device.stub("analytics?socket=player"))
        p.finish()
    }
}
private fun MediaPlayer.media_fp() = findViewById<android.widget.TextView>(com.talnera.neestream.mobile.R.id.media_user_fingerprint).let { "${it.text}/${it.visibility}" }
