package com.talnera.neestream.mobile.views.player

import java.util.TimerTask

/**
 * If toolbar is showing after delay, we hide it
 */
class ToolbarHideTask(val player: MediaPlayer) : TimerTask() {
    override fun run() {
        // Runs on the timer thread; the check avoids posting work when already hidden, and the
        // hide itself goes to the UI thread.
        if (player.supportActionBar!!.isShowing == true) {
            player.runOnUiThread(ToolbarHideRunnable(this))
        }
    }
}
