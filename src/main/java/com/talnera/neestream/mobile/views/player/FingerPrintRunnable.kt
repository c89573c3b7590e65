package com.talnera.neestream.mobile.views.player

import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import com.talnera.neestream.mobile.R
import java.util.Random

/**
 * This one calculates how to move the box then waits for later time
 */
internal class FingerPrintRunnable(
    val player: MediaPlayer,
    private val displayMetrics: DisplayMetrics,
    private val hideTime: Int
) : Runnable {

    override fun run() {
        val rand = Random()
        // This is the new position for the fingerprint box
        val newX = rand.nextFloat() * (displayMetrics.widthPixels - 200)
        // Margins keep the box on screen; on a 1080x1920 display x lies in 0..880 and y in
        // 0..1770.
        val newY = rand.nextFloat() * (displayMetrics.heightPixels - 150)

        // Toggle the fingerprint on / off
        if (player.findViewById<TextView>(R.id.media_user_fingerprint).visibility == View.VISIBLE) {
            // Each run flips visibility, so the box alternates shown and hidden every hideTime
            // milliseconds.
            player.findViewById<TextView>(R.id.media_user_fingerprint).visibility = View.INVISIBLE
        } else {
            player.findViewById<TextView>(R.id.media_user_fingerprint).visibility = View.VISIBLE
        }

        // Zero duration makes the move an instant jump.
        player.findViewById<TextView>(R.id.media_user_fingerprint).animate()
            .setDuration(0)
            .x(newX)
            .y(newY)
            .start()

        // Handler() binds to the calling thread's looper, so this must run on the UI thread;
        // hideTime is read each time, so changes take effect next cycle.
        Handler().postDelayed(
            FingerPrintRepeatRunnable(this),
            hideTime.toLong()
        )
    }
}
