package com.talnera.neestream.mobile

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the app in its host, Robolectric, as a device would, and prints what the screen then holds. */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun start() {
        Device.launch()
        // The condition never holds, so this always runs the full 20 seconds and lets the app
        // settle before the screen is printed.
        Device.runUntil(20) { false }
        println(Device.describe(Device.current))
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // The exit status is 0 only when the test passed, so a script can check it.
            System.exit(if (JUnitCore.runClasses(AppLauncher::class.java).wasSuccessful()) 0 else 1)
        }
    }
}
