/*
 * Sends the app's remote requests and reports each outcome to the RestApiListener it was built
 * with, tagged with the caller's reqCode so one listener can tell requests apart. Most methods
 * first check ConnectivityReceiver and report the no_internet string at once when offline.
 * Otherwise they make an asynchronous call: Retrofit services from DataRepository for favourites
 * and player tokens, Volley for the DRM token, and a Parse local-datastore query for app config.
 * Retrofit and Volley results go to onResponse or onError, and Parse results go to onParseResponse
 * or onParseError.
 */
package com.talnera.neestream.mobile.views.media

import android.content.Context
import android.util.Base64

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.media.AuthRequest
import com.talnera.neestream.mobile.model.media.AuthRes
import com.talnera.neestream.mobile.model.media.ReqAddOrRemoveFav
import com.talnera.neestream.mobile.model.media.ResAddOrRemoveFav
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.ConnectivityReceiver
import com.talnera.neestream.mobile.utils.TinyDB
import com.talnera.neestream.mobile.utils.base.BaseAndroidViewModel
import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery

import java.nio.charset.Charset

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

public class MediaViewModel(private val restApiListener: RestApiListener) : BaseAndroidViewModel() {


    /**
     * Success needs both a successful HTTP call and a body code equal to RESPONSE_SUCCESS. A 2xx
     * reply with any other code is reported with response.message(), which is the HTTP status text
     * and not anything from the body. A successful response must carry a body, or the !! throws.
     */
    fun addOrRemoveFav(reqCode: Int, context: Context, fav: ReqAddOrRemoveFav) {

        if (!ConnectivityReceiver.isConnected()) {
            this.restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }

        DataRepository.media().addOrRemoveFav(fav).enqueue(object : Callback<ResAddOrRemoveFav> {
            override fun onResponse(call: Call<ResAddOrRemoveFav>, response: Response<ResAddOrRemoveFav>) {
                if (response.isSuccessful) {
                    val responseBody = response.body()!!
                    if (responseBody.code == AppConstants.RESPONSE_SUCCESS) {
                        responseBody.let {
                            restApiListener.onResponse(reqCode, it)
                        }
                    } else {
                        restApiListener.onError(reqCode, response.message())
                    }
                } else {
                    restApiListener.onError(reqCode, response.message())
                }
            }

            // The localized message is preferred, and toString is used when it is null.
            override fun onFailure(call: Call<ResAddOrRemoveFav>, t: Throwable) {
                restApiListener.onError(reqCode, t.localizedMessage ?: t.toString())
            }
        })
    }

    /**
     * Unlike addOrRemoveFav, the token calls forward the body without checking any
     * application-level code. The three stream-name variants differ only in which token endpoint
     * gets streamName.
     */
    fun getPlayerTokenVOD(reqCode: Int, context: Context, streamName: String) {

        if (!ConnectivityReceiver.isConnected()) {
            this.restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }

        DataRepository.token().getTokenVOD(streamName).enqueue(object : Callback<AuthRes> {
            override fun onResponse(call: Call<AuthRes>, response: Response<AuthRes>) {
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    responseBody.let {
                        restApiListener.onResponse(reqCode, it!!)
                    }
                } else {
                    restApiListener.onError(reqCode, response.message())
                }
            }

            override fun onFailure(call: Call<AuthRes>, t: Throwable) {
                restApiListener.onError(reqCode, t.localizedMessage ?: t.toString())
            }
        })
    }

    fun getPlayerTokenLive(reqCode: Int, context: Context, streamName: String) {

        if (!ConnectivityReceiver.isConnected()) {
            this.restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }

        DataRepository.token().getTokenLive(streamName).enqueue(object : Callback<AuthRes> {
            override fun onResponse(call: Call<AuthRes>, response: Response<AuthRes>) {
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    responseBody.let {
                        restApiListener.onResponse(reqCode, it!!)
                    }
                } else {
                    restApiListener.onError(reqCode, response.message())
                }
            }

            override fun onFailure(call: Call<AuthRes>, t: Throwable) {
                restApiListener.onError(reqCode, t.localizedMessage ?: t.toString())
            }
        })
    }

    fun getPlayerTokenCatchup(reqCode: Int, context: Context, streamName: String) {

        if (!ConnectivityReceiver.isConnected()) {
            this.restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }

        DataRepository.token().getTokenCatchUp(streamName).enqueue(object : Callback<AuthRes> {
            override fun onResponse(call: Call<AuthRes>, response: Response<AuthRes>) {
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    responseBody.let {
                        restApiListener.onResponse(reqCode, it!!)
                    }
                } else {
                    restApiListener.onError(reqCode, response.message())
                }
            }

            override fun onFailure(call: Call<AuthRes>, t: Throwable) {
                restApiListener.onError(reqCode, t.localizedMessage ?: t.toString())
            }
        })
    }

    /**
     * This variant sends a full AuthRequest instead of a stream name and handles the reply the
     * same way.
     */
    fun getPlayerToken(reqCode: Int, context: Context, authRequest: AuthRequest) {

        if (!ConnectivityReceiver.isConnected()) {
            this.restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }

        DataRepository.token().getToken(authRequest).enqueue(object : Callback<AuthRes> {
            override fun onResponse(call: Call<AuthRes>, response: Response<AuthRes>) {
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    responseBody.let {
                        restApiListener.onResponse(reqCode, it!!)
                    }
                } else {
                    restApiListener.onError(reqCode, response.message())
                }
            }

            override fun onFailure(call: Call<AuthRes>, t: Throwable) {
                restApiListener.onError(reqCode, t.localizedMessage ?: t.toString())
            }
        })
    }

    fun requestDrmToken(reqCode: Int, context: Context) {

        if (!ConnectivityReceiver.isConnected()) {
            this.restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }

        // The timestamp suffix keeps the token file from being served from cache
        val stringRequest =
            StringRequest(
                Request.Method.GET,
                AppConstants.DRM_TOKEN_URL + System.currentTimeMillis(),
                com.android.volley.Response.Listener<String> { response ->
                    val jsonObj = JSONObject(response.toString())
                    // The body must be a JSON object with a string "token" field. If not,
                    // JSONObject or getString throws inside this listener, and onError is never
                    // called.
                    restApiListener.onResponse(reqCode, jsonObj.getString("token"))
                },
                com.android.volley.Response.ErrorListener {
                    // The error's localized message may be null, in which case the reported text
                    // ends in "null".
                    restApiListener.onError(reqCode, "Authentication failed! " + it.localizedMessage)
                })

        // A new request queue is built on each call.
        Volley.newRequestQueue(context).add(stringRequest)
    }

    /**
     * This method has no connectivity check because the query reads only the local datastore. It
     * needs objectId, parseUrl and apiKey all stored in TinyDB, or it reports "Couldn't find any
     * user info.".
     */
    fun getAppConfig(reqCode: Int, context: Context) {

        val db = TinyDB(context)

        if (db.isValidKey("objectId") && db.isValidKey("parseUrl") && db.isValidKey("apiKey")) {

            val userId = db.getString("objectId")
            val parseUrl = db.getString("parseUrl")
            // The key is stored Base64-encoded and is decoded to a UTF-8 string here before Parse
            // is initialized with it.
            val apiKey = String(Base64.decode(db.getString("apiKey"), Base64.DEFAULT), Charset.forName("UTF-8"))

            // A slash is appended to the stored URL, so "abc" becomes "abc/".
            DataRepository.initializeParseInstance(context, "$parseUrl/", apiKey)

            val query = ParseQuery.getQuery<ParseObject>("App_Config")
            query.fromLocalDatastore()
            query.findInBackground(object : FindCallback<ParseObject> {
                override fun done(contents: MutableList<ParseObject>?, e: ParseException?) {
                    if (e == null) {
                        // Only the first App_Config object is used and pinned again. An empty
                        // result with no exception makes contents[0] throw.
                        contents!![0].pinInBackground()
                        restApiListener.onParseResponse(reqCode, contents[0])
                        print(contents[0])
                    } else {
                        print(e)
                        // The ParseException is only printed; the listener gets just the generic
                        // something_went_wrong string.
                        restApiListener.onParseError(reqCode, context.getString(R.string.something_went_wrong))
                    }
                }
            })
        } else {
            restApiListener.onParseError(reqCode, "Couldn't find any user info.")
        }
    }

}
