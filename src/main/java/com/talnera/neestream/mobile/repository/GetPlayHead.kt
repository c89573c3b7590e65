/*
 * Analytics-host endpoint that fetches the last playback position, with the user and media ids
 * placed into the path.
 */
package com.talnera.neestream.mobile.repository

import com.talnera.neestream.mobile.model.detail.PlayHeadRes

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface GetPlayHead {

    @GET("getLastPlayHeadPosition/{userId}/{mediaId}")
    fun getPlayHead(
        @Path("userId") userId: Int ,
        @Path("mediaId") mediaId: Int
    ): Call<PlayHeadRes>
}
