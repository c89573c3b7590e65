package com.talnera.neestream.mobile.views.player

/**
 * This one actually makes a call to move the box around
 */
internal class FingerPrintRepeatRunnable internal constructor(val task: FingerPrintRunnable) :
    Runnable {
    /**
     * Runs after the delay set in FingerPrintRunnable, continuing the cycle.
     */
    override fun run() {
        task.player.showFingerPrint()
    }
}
