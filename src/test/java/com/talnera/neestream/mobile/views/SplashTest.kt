/*
 * Checks that a launch with nothing stored is routed from the launcher activity to LoginActivity.
 */
package com.talnera.neestream.mobile.views

import com.talnera.neestream.mobile.Device
import com.talnera.neestream.mobile.views.account.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Test
    fun launchWithNothingStoredEndsOnLogin() {
        Device.launch()
        // await fails the test if LoginActivity is not reached within its default 30 seconds.
        Device.await(LoginActivity::class.java)
    }
}
