/*
 * Analytics-host endpoint that posts ReqUserTracks to getHomeData and returns ResUserTracks,
 * obtained through DataRepository.userTracks().
 */
package com.talnera.neestream.mobile.repository

import com.talnera.neestream.mobile.model.home.ReqUserTracks
import com.talnera.neestream.mobile.model.home.ResUserTracks

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface UserTrack {

    @POST("getHomeData")
    fun userRelatedContents(@Body reqUserTracks: ReqUserTracks): Call<ResUserTracks>

}
