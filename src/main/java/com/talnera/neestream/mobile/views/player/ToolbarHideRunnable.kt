package com.talnera.neestream.mobile.views.player

/**
 * This actually does the hiding UI element, to be called via UI thread
 */
internal class ToolbarHideRunnable(private val task: ToolbarHideTask) : Runnable {
    /**
     * Must run on the UI thread because it changes views.
     */
    override fun run() {
        task.player.hide()
    }
}
