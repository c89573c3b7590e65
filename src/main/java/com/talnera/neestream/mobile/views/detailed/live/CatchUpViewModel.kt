/*
 * Requests the catch-up listing for a media item and forwards the result, with the caller's code,
 * to the listener given at construction. Unlike the play-head request there is no connectivity
 * check, so offline failures arrive through onFailure.
 */
package com.talnera.neestream.mobile.views.detailed.live

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.model.detail.ReqCatchUp
import com.talnera.neestream.mobile.model.detail.ResCatchUp
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.repository.RestApiListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CatchUpViewModel(private val restApiListener: RestApiListener){

    fun getCatchup(code:Int,req:ReqCatchUp){
        DataRepository.media().getCatchUp(req).enqueue(object: Callback<ResCatchUp> {
            override fun onResponse(call: Call<ResCatchUp>, response: Response<ResCatchUp>) {
                if (response.isSuccessful){
                    if (response.body()!!.code==AppConstants.RESPONSE_SUCCESS){
                        restApiListener.onResponse(code,response.body()!!)
                    }else{
                        // A failing body code is reported with the HTTP status message, not with
                        // any message carried in the body.
                        restApiListener.onError(code,response.message())
                    }
                }else{
                    restApiListener.onError(code,response.message())
                }
            }

            override fun onFailure(call: Call<ResCatchUp>, t: Throwable) {
                restApiListener.onError(code,t.localizedMessage ?: t.toString())
            }

        })
    }

}
