/*
 * Fetches home screen data for a RestApiListener: banners from the Parse "BANNER" class, and
 * user-related content tracks through a Retrofit call. Both methods are asynchronous and report
 * back by request code. bannerInfo replies through onParseResponse or onParseError, and
 * userRelatedContents through onResponse or onError. bannerInfo sets up the Parse client itself
 * before querying, so callers need no prior setup for it.
 */
package com.talnera.neestream.mobile.views.home

import android.content.Context

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.home.BannerModel
import com.talnera.neestream.mobile.model.home.ReqUserTracks
import com.talnera.neestream.mobile.model.home.ResUserTracks
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.ConnectivityReceiver
import com.talnera.neestream.mobile.utils.base.BaseAndroidViewModel
import com.google.gson.Gson
import com.parse.FindCallback
import com.parse.ParseObject
import com.parse.ParseQuery

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeViewModel(private val restApiListener: RestApiListener) : BaseAndroidViewModel() {

    fun bannerInfo(reqCode: Int, context: Context) {
        // Sets up Parse with the app's server URL and client key before the query is built.
        DataRepository.initializeParseInstance(context, AppConstants.PARSE_URL, AppConstants.PARSE_CLIENT_KEY)

        val query = ParseQuery.getQuery<ParseObject>("BANNER")
        query.findInBackground(FindCallback { objects, e ->

            if (e == null && objects != null && objects.size != 0) {

                // Pins the fetched objects to the Parse local datastore in the background, and the
                // pin's outcome is not awaited before the list is parsed.
                ParseObject.pinAllInBackground(objects)

                val list: ArrayList<BannerModel> = ArrayList()

                // Only the first BANNER row is read; its bannerObject array is turned back into
                // JSON text so Gson can map each entry to a BannerModel.
                val response = objects[0].getJSONArray("bannerObject").toString()

                val banners = Gson().fromJson(response, Array<BannerModel>::class.java).toList()

                for (singleBanner in banners) {
                    list.add(singleBanner)
                }

                restApiListener.onParseResponse(reqCode, list)
            } else {

                println(e)
                // A query error, a null result and an empty result all end here and are reported
                // with the same something_went_wrong message.
                restApiListener.onParseError(reqCode, context.getString(R.string.something_went_wrong))
            }
        })

    }

    fun userRelatedContents(reqCode: Int, context: Context) {
        // When offline, the error is reported at once and no request is made.
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }

        var alreadyRetrieved = false

        // Requests tracks starting from "0" for the stored user id, capped at
        // USER_TRACK_HOME_DATA_LIMIT items.
        val userTracks = ReqUserTracks("0", AppConstants.USER_TRACK_HOME_DATA_LIMIT, DataRepository.userId(context))
        DataRepository.userTracks().userRelatedContents(userTracks).enqueue(object : Callback<ResUserTracks> {
            override fun onResponse(call: Call<ResUserTracks>, response: Response<ResUserTracks>) {
                if (response.isSuccessful) {
                    val res = response.body()!!

                    if (res.code == AppConstants.RESPONSE_SUCCESS) {

                        // Caches the successful response as JSON under STORE_USER_TRACKS before
                        // notifying the listener.
                        DataRepository.localStorage(context).putString("STORE_USER_TRACKS", Gson().toJson(res))

                        if (!alreadyRetrieved) {
                            restApiListener.onResponse(reqCode, res)
                        }
                    } else {
                        // An HTTP success whose body code is not RESPONSE_SUCCESS is reported with
                        // the HTTP status message.
                        restApiListener.onError(reqCode, response.message())
                    }

                } else {
                    restApiListener.onError(reqCode, "something went wrong..")
                }
            }

            override fun onFailure(call: Call<ResUserTracks>, t: Throwable) {
                // Failures where no HTTP response was obtained are reported with the throwable's
                // localized message.
                restApiListener.onError(reqCode, t.localizedMessage)
            }
        })
    }
}
