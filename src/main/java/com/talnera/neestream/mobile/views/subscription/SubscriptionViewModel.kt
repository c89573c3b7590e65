package com.talnera.neestream.mobile.views.subscription

import android.content.Context
import android.util.Base64

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.payments.ReqSubscriptionByMedia
import com.talnera.neestream.mobile.model.payments.ResSubscripitionBymedia
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.ConnectivityReceiver
import com.talnera.neestream.mobile.utils.TinyDB
import com.talnera.neestream.mobile.utils.base.BaseAndroidViewModel
import com.parse.ParseObject
import com.parse.ParseQuery

import java.nio.charset.Charset

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubscriptionViewModel(private val restApiListener: RestApiListener) : BaseAndroidViewModel() {

    /**
     * Results come back with request code 0. With no connection or a failed lookup the listener gets
     * onError; if any stored key is missing, nothing is called back at all.
     */
    fun getUserData(context: Context) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onError(0, context.getString(R.string.no_internet))
            return
        }
        val tinyDB = TinyDB(context)
        if (tinyDB.isValidKey("objectId") && tinyDB.isValidKey("parseUrl") && tinyDB.isValidKey("apiKey")) {
            val userId = tinyDB.getString("objectId")
            val parseUrl = tinyDB.getString("parseUrl")
            // The stored apiKey is Base64 text and is decoded to a UTF-8 string before Parse is
            // set up.
            val apiKey = String(Base64.decode(tinyDB.getString("apiKey"), Base64.DEFAULT), Charset.forName("UTF-8"))
            DataRepository.initializeParseInstance(context, parseUrl!!, apiKey)
            val reqObj = ParseQuery.getQuery<ParseObject>("UserDetails")
            // On success the object is also pinned to the local Parse datastore. A failed lookup
            // goes to onError.
            reqObj.getInBackground(userId) { obj, e ->
                run {
                    if (e == null) {
                        obj.pinInBackground()
                        restApiListener.onParseResponse(0, obj)
                        print(obj)
                    } else restApiListener.onError(0, e.localizedMessage ?: e.toString())

                }
            }
        }
    }

        fun getSubscribtion(code:Int, reqSubscriptionByMedia: ReqSubscriptionByMedia) {

        DataRepository.payments().getSubscriptionByMedia(reqSubscriptionByMedia).enqueue(object : Callback<ResSubscripitionBymedia> {

            override fun onFailure(call: Call<ResSubscripitionBymedia>, t: Throwable) {
                restApiListener.onError(code, t.localizedMessage)
            }

            // A non-2xx HTTP status is reported with its status message; a body whose code is not
            // 200 with the body's own message.
            override fun onResponse(call: Call<ResSubscripitionBymedia>, response: Response<ResSubscripitionBymedia>) {
                if (response.isSuccessful) {
                    val resSubscripition = response.body()
                    if (resSubscripition!!.code == AppConstants.RESPONSE_SUCCESS) {
                        restApiListener.onResponse(code, resSubscripition)
                    } else {
                        restApiListener.onError(code, resSubscripition.message ?: response.message())
                    }
                } else restApiListener.onError(code, response.message())
            }

        })
    }
}
