/*
 * Sends user feedback through the DataRepository info API with Retrofit's asynchronous enqueue and
 * reports the outcome to the RestApiListener under the caller's request code. A send succeeds only
 * when the HTTP status is 2xx and the body's code equals AppConstants.RESPONSE_SUCCESS; the
 * ResFeedback body then goes to onResponse. Every other outcome goes to onError.
 */
package com.talnera.neestream.mobile.views.settings.info

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.model.info.ReqFeedback
import com.talnera.neestream.mobile.model.info.ResFeedback
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.base.BaseAndroidViewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InfoViewModel(val restApiListener: RestApiListener) : BaseAndroidViewModel() {

    fun sendFeedback(code: Int, reqFeedback: ReqFeedback) {

        DataRepository.info().sendFeedback(reqFeedback).enqueue(object : Callback<ResFeedback> {
            override fun onFailure(call: Call<ResFeedback>, t: Throwable) {
                // Network or conversion failures end here; a throwable without a message is reported
                // by its own text.
                restApiListener.onError(code, t.localizedMessage ?: t.toString())
            }

            override fun onResponse(call: Call<ResFeedback>, response: Response<ResFeedback>) {
                // A non-2xx HTTP response is reported as an error with its status message.
                if (response.isSuccessful) {
                    val feedback = response.body()!!

                    if (feedback.code == AppConstants.RESPONSE_SUCCESS) {
                        restApiListener.onResponse(code, feedback)
                    } else {
                        // A 2xx reply with a non-success code still reports the HTTP status
                        // message, not anything taken from the body.
                        restApiListener.onError(code, response.message())
                    }
                } else restApiListener.onError(code, response.message())
            }
        })
    }
}
