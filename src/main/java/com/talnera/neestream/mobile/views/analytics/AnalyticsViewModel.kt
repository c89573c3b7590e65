/*
 * Reports the screen a user is on to a user-activity analytics channel, repeating on a background
 * timer. invoke sets up the channel, builds one event with the screen name and user id, and
 * replaces any running timer. Each tick stamps that same event with the current UTC time and sends
 * it, until timerCancel stops it.
 */
package com.talnera.neestream.mobile.views.analytics

import android.content.Context
import android.util.Log
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.model.analytics.AnalyticsForUserEvents
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.utils.analytics.AnalyticInitialisationForUserEvents
import com.talnera.neestream.mobile.utils.base.BaseAndroidViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.TimeZone

class AnalyticsViewModel(private val context: Context) : BaseAndroidViewModel() {

    private var mTimer: Timer? = null

    fun invoke(simpleName: String) {

        AnalyticInitialisationForUserEvents.initialize(AppConstants.ANALYTICS_URL_PLAYER_USER_ACTIVITY)

        val events = AnalyticsForUserEvents()

        events.screen = simpleName
        events.userid = DataRepository.userId(context)

        // A cancelled Timer takes no new tasks, so a fresh one is made here. Cancelling first
        // keeps two timers from sending at once.
        timerCancel()
        mTimer = Timer()
        // Sends the screen event right away and then every 10 seconds
        mTimer?.schedule(object : TimerTask() {
            override fun run() {

                val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                df.timeZone = TimeZone.getTimeZone("UTC")
                val date = df.format(Date())
                Log.d("time-------", "" + date)
                events.timestamp = date
                AnalyticInitialisationForUserEvents.webSocketMessageForUserEvents(events)
                Log.d("testt-------", "10s---" + events)

            }

        }, 0, 10000)


    }

    fun timerCancel() {
        mTimer?.cancel()
    }
}
