package com.talnera.neestream.mobile.views.home

import com.talnera.neestream.mobile.Device
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrowseJobsTest {
    @Test
    fun probe() {
        val main = Device.signIn()
        Device.runUntil(15) { false }
        println(Device.describe(main))
    }
}
