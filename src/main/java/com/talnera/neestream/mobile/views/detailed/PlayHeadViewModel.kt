/*
 * Fetches the play-head record for one media item and passes the outcome to the listener given at
 * construction, tagged with the caller's request code. When offline, it reports the no-internet
 * string and makes no request. Otherwise the result reaches onResponse only when the HTTP call
 * succeeds and the body's code equals RESPONSE_SUCCESS, and every other outcome goes to onError.
 */
package com.talnera.neestream.mobile.views.detailed

import android.content.Context
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.detail.PlayHeadRes
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.ConnectivityReceiver
import com.talnera.neestream.mobile.utils.base.BaseAndroidViewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlayHeadViewModel(private val restApiListener: RestApiListener):BaseAndroidViewModel() {

    fun getPlayHead(context: Context,reqCode:Int,mediaId: Int) {
        if (ConnectivityReceiver.isConnected()){
        DataRepository.playHead().getPlayHead(DataRepository.userId(context),mediaId).enqueue(object: Callback<PlayHeadRes> {
            override fun onResponse(call: Call<PlayHeadRes>, response: Response<PlayHeadRes>) {
                // A non-successful HTTP response is reported through its status message.
                if (response.isSuccessful){
                    // A successful call with a failing body code reports the body's own message; a
                    // missing body or message throws here.
                    if (response.body()!!.code==AppConstants.RESPONSE_SUCCESS){
                        restApiListener.onResponse(reqCode,response.body()!!)
                    }else{
                        restApiListener.onError(reqCode,response.body()!!.message!!)
                    }

                }else{
                    restApiListener.onError(reqCode,response.message())
                }
            }

            override fun onFailure(call: Call<PlayHeadRes>, t: Throwable) {
                // Falls back to toString when the exception has no localized message.
                restApiListener.onError(reqCode,t.localizedMessage ?: t.toString())
            }

        })
        }else{
            restApiListener.onError(reqCode,context.getString(R.string.no_internet))
        }
    }
}
