/*
 * Central access point for network and local state. Three Retrofit instances are built when the
 * object is first used, each with the Gson converter and its own logging OkHttpClient, and they
 * target the main API, analytics and token hosts. Small accessors hand out service implementations
 * for the endpoint interfaces. Other members read and write per-user values through TinyDB, with a
 * fallback when a key is missing, and two overloads configure the Parse SDK.
 */
package com.talnera.neestream.mobile.repository

import android.content.Context

import com.talnera.neestream.mobile.App
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.utils.TinyDB
import com.parse.Parse

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object DataRepository {


    /**
     * Retrofit resolves relative endpoint paths such as "registration" against this base URL, and
     * baseUrl() rejects a URL whose path does not end in "/".
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(AppConstants.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .client(httpClient())
        .build()

    private val retrofitAnalytics = Retrofit.Builder()
        .baseUrl(AppConstants.ANALYTICS_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .client(httpClient())
        .build()

    private val retrofitToken = Retrofit.Builder()
        .baseUrl(AppConstants.TOKEN_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .client(httpClient())
        .build()

    /**
     * Retrofit.create builds an implementation from the interface annotations, and a fresh one
     * comes back on each call.
     */
    private fun <S> setServices(serviceClass: Class<S>): S {
        return retrofit.create(serviceClass)
    }

    private fun <S> setAnalyticsServices(serviceClass: Class<S>): S {
        return retrofitAnalytics.create(serviceClass)
    }

    private fun <S> setServicesToken(serviceClass: Class<S>): S {
        return retrofitToken.create(serviceClass)
    }

    /**
     * Configures Parse with the app's fixed id and client key, a local datastore and the given
     * server; Parse.initialize must run before Parse objects are used.
     */
    fun initializeParseInstance(baseUrl: String) {
        Parse.initialize(
            Parse.Configuration.Builder(App().context)
                .applicationId(AppConstants.PARSE_APP_ID)
                .clientKey(AppConstants.PARSE_CLIENT_KEY)
                .enableLocalDataStore()
                .server(baseUrl)
                .build()
        )
    }

    /**
     * Uses the authentication value as both application id and client key, and points at
     * AppConstants.PARSE_URL.
     */
    fun initializeParseInstance(context: Context, baseUrl: String, authentication: String) {
        Parse.initialize(
            Parse.Configuration.Builder(context)
                .applicationId(authentication)
                .clientKey(authentication)
                .enableLocalDataStore()
                .server(AppConstants.PARSE_URL)
                .build()
        )
    }

    /**
     * Called once per Retrofit instance, so each of the three hosts gets its own client and
     * connection pool. BASIC logging records only request and response lines, and connects and
     * reads give up after 60 seconds.
     */
    private fun httpClient(): OkHttpClient {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BASIC
        return OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    fun account(): Account {
        return setServices(Account::class.java)
    }

    fun info(): Info {
        return setServices(Info::class.java)
    }

    fun media(): Media {
        return setServices(Media::class.java)
    }

    /**
     * Analytics services come from the ANALYTICS_URL instance, not the main API one.
     */
    fun userTracks(): UserTrack {
        return setAnalyticsServices(UserTrack::class.java)
    }

    fun playHead(): GetPlayHead {
        return setAnalyticsServices(GetPlayHead::class.java)
    }

    fun payments(): Payments {
        return setServices(Payments::class.java)
    }

    /**
     * Returns 0 when no id is stored, for example before User.saveInfo has written "id".
     */
    fun userId(context: Context): Int {
        val db = TinyDB(context)
        return if (db.isValidKey("id")) db.getInt("id") else 0
    }

    fun subscriberId(context: Context): String {
        val db = TinyDB(context)
        return if (db.isValidKey("subscriberId")) db.getString("subscriberId")!! else ""
    }
    fun emailId(context: Context): String? {
        val db = TinyDB(context)
        return if (db.isValidKey("email")) db.getString("email") else "notfound@mail.example"
    }
    fun mobile(context: Context): String? {
        val db = TinyDB(context)
        return if (db.isValidKey("mobile")) db.getString("mobile") else ""
    }
    /**
     * One key holds the position for all media, so the two-argument overload overwrites it on
     * every save; without a stored value reads return 0.
     */
    fun lastPlayedPosition(context: Context): Long {
        val db = TinyDB(context)
        return if (db.isValidKey("lastPlayedPosition")) db.getLong("lastPlayedPosition", 0L) else 0
    }
    fun lastPlayedPosition(context: Context , position : Long){
        TinyDB(context).putLong("lastPlayedPosition",position)
    }
    fun token(): Token {
        return setServicesToken(Token::class.java)
    }

    /**
     * Each call wraps the context in a new TinyDB, just as user() returns a new User.
     */
    fun localStorage(context: Context): TinyDB {
        return TinyDB(context)
    }

    fun user(): User {
        return User()
    }
}
