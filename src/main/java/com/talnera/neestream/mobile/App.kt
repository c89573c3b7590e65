/*
 * Application subclass that, on creation, stores itself in a static and an instance field,
 * initializes Fakeit, records the default time zone ID and registers a ConnectivityReceiver for
 * connectivity broadcasts. setConnectivityListener writes into ConnectivityReceiver's static
 * listener field.
 */
package com.talnera.neestream.mobile

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager

import com.talnera.neestream.mobile.utils.ConnectivityReceiver
import com.mooveit.library.Fakeit

import java.util.TimeZone

class App : Application() {
    var mInstance: App? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        mInstance = this
        Fakeit.init()
        TIME_ZONE = TimeZone.getDefault().id
        registerReceiver(ConnectivityReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    val context: Context
        get() = applicationContext

    fun setConnectivityListener(listener: ConnectivityReceiver.ConnectivityReceiverListener) {
        ConnectivityReceiver.connectivityReceiverListener = listener
    }

    @Synchronized
    fun getAppInstance(): App {
        // Throws a NullPointerException if called before onCreate has set mInstance.
        return mInstance!!
    }

    companion object {
        lateinit var instance: App

        lateinit var TIME_ZONE: String
            private set
    }
}
