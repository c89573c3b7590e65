/*
 * Media endpoints on the main API host. getCatchUp posts a ReqCatchUp for catch-up contents, and
 * addOrRemoveFav sends one ReqAddOrRemoveFav to favoritesManagement for both adding and removing.
 */
package com.talnera.neestream.mobile.repository

import com.talnera.neestream.mobile.model.detail.ReqCatchUp
import com.talnera.neestream.mobile.model.detail.ResCatchUp
import com.talnera.neestream.mobile.model.media.ReqAddOrRemoveFav
import com.talnera.neestream.mobile.model.media.ResAddOrRemoveFav

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface Media {

    @POST("getCatchupContents")
    fun getCatchUp(@Body req: ReqCatchUp): Call<ResCatchUp>

    @POST("favoritesManagement")
    fun addOrRemoveFav(@Body reqAddOrRemoveFav: ReqAddOrRemoveFav): Call<ResAddOrRemoveFav>

}
