/*
 * The listener lives in the companion, so one listener at a time hears every broadcast, and
 * isConnected can also be called directly.
 */
package com.talnera.neestream.mobile.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.talnera.neestream.mobile.App

/**
 * Tells the registered listener when the network connection comes or goes.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Reports the state read now rather than anything in the intent; with no listener set, the
        // broadcast is ignored.
        connectivityReceiverListener?.onNetworkConnectionChanged(isConnected())
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {
        var connectivityReceiverListener: ConnectivityReceiverListener? = null

        fun isConnected(): Boolean {
            val cm = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network gives null, which counts as not connected.
            return cm.activeNetworkInfo?.isConnected == true
        }
    }
}
