/*
 * Main-host endpoint that posts a ReqFeedback to saveFeedback and parses the reply as ResFeedback.
 */
package com.talnera.neestream.mobile.repository

import com.talnera.neestream.mobile.model.info.ReqFeedback
import com.talnera.neestream.mobile.model.info.ResFeedback

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface Info {

    @POST("saveFeedback")
    fun sendFeedback(@Body reqFeedback: ReqFeedback): Call<ResFeedback>
}
