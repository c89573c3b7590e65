/*
 * Supplies the Cast framework's settings: sessions connect to the receiver application with the
 * given ID. Tapping the media notification opens ExpandedControlsActivity. Because
 * getAdditionalSessionProviders returns null, no session providers beyond the Cast one are
 * registered.
 */
package com.talnera.neestream.mobile.casting

import android.content.Context

import com.talnera.neestream.mobile.expandedcontrols.ExpandedControlsActivity
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {
        val notificationOptions = NotificationOptions.Builder()
            .setTargetActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()
        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .build()

        return CastOptions.Builder()
            .setReceiverApplicationId("CC1AD845")
            .setCastMediaOptions(mediaOptions)
            .build()
    }
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null

    }

}
