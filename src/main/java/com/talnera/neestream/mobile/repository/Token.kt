/*
 * Endpoints on the token host. getToken posts an AuthRequest, while the VOD, live and catch-up
 * getters issue the same GET with the stream name as query, e.g. ?stream=abc.
 */
package com.talnera.neestream.mobile.repository

import com.talnera.neestream.mobile.model.media.AuthRequest
import com.talnera.neestream.mobile.model.media.AuthRes

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface Token {

    @POST("getToken")
    fun getToken(@Body req: AuthRequest): Call<AuthRes>

    @GET("key/android/vod/index.php")
    fun getTokenVOD(@Query("stream") stream: String): Call<AuthRes>

    @GET("key/android/vod/index.php")
    fun getTokenLive(@Query("stream") stream: String): Call<AuthRes>

    @GET("key/android/vod/index.php")
    fun getTokenCatchUp(@Query("stream") stream: String): Call<AuthRes>
}
