/*
 * Wraps the app's account, profile, verification and payment calls, turning each asynchronous
 * result into a call on the RestApiListener given at construction, keyed by a request code. The
 * REST methods check connectivity, enqueue a Retrofit call from DataRepository and report success
 * or failure through onResponse or onError. The Parse methods report through onParseResponse or
 * onParseError instead. Sign-in and sign-up save the Parse object id, URL and key to TinyDB;
 * autoLogin later reads them back and calls getUserData. getUserData caches the user record and
 * then opens a live subscription that can force a logout or show the no-subscription screen.
 */
package com.talnera.neestream.mobile.views.account

import android.content.Context
import android.content.Intent
import android.util.Base64
import android.util.Log

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.ResBasic
import com.talnera.neestream.mobile.model.ResDevices
import com.talnera.neestream.mobile.model.account.Authenticate
import com.talnera.neestream.mobile.model.account.ReqDeviceRegistration
import com.talnera.neestream.mobile.model.account.ReqEmail
import com.talnera.neestream.mobile.model.account.ReqForgotPassword
import com.talnera.neestream.mobile.model.account.ReqGetOTP
import com.talnera.neestream.mobile.model.account.ReqLogout
import com.talnera.neestream.mobile.model.account.ReqProfileUpdate
import com.talnera.neestream.mobile.model.account.ReqSignup
import com.talnera.neestream.mobile.model.account.RequestChangePassword
import com.talnera.neestream.mobile.model.account.ResDeviceRegistration
import com.talnera.neestream.mobile.model.account.ResForgotPassword
import com.talnera.neestream.mobile.model.account.ResLogout
import com.talnera.neestream.mobile.model.account.ResProfileImageUpload
import com.talnera.neestream.mobile.model.account.ResProfileUpdate
import com.talnera.neestream.mobile.model.account.ResponseChangePassword
import com.talnera.neestream.mobile.model.language.ReqLanguage
import com.talnera.neestream.mobile.model.payments.ReqPaypalPayment
import com.talnera.neestream.mobile.model.payments.ResPaypalToken
import com.talnera.neestream.mobile.model.payments.ResponsePaypalPayment
import com.talnera.neestream.mobile.model.profile.ReqEmailVarification
import com.talnera.neestream.mobile.model.profile.ReqMobileVerify
import com.talnera.neestream.mobile.model.profile.ReqOtpVerify
import com.talnera.neestream.mobile.model.profile.ResOtpVerify
import com.talnera.neestream.mobile.model.profile.ResVerifyEmail
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.ConnectivityReceiver
import com.talnera.neestream.mobile.utils.TinyDB
import com.talnera.neestream.mobile.utils.base.BaseAndroidViewModel
import com.talnera.neestream.mobile.views.subscription.NoActiveSubscription
import com.google.gson.Gson
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.livequery.LiveQueryException
import com.parse.livequery.ParseLiveQueryClient
import com.parse.livequery.SubscriptionHandling

import java.nio.charset.StandardCharsets

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state of its own beyond the listener. Persistent state lives in TinyDB and the Parse
 * local datastore, and both are shared with other screens through the Context passed into each
 * call. Callers tell results apart only by the request code echoed back. Several Parse paths use
 * fixed codes rather than the caller's, so a listener must handle those codes too.
 */
class AccountViewModel(private val restApiListener: RestApiListener) : BaseAndroidViewModel() {

    /**
     * Loads the UserDetails record for objectId from the Parse server at parseUrl and copies its
     * key fields into TinyDB. It then starts liveQuery for the same record. Results always come
     * back under AppConstants.REQUEST_USER_DETAILS, whatever code the caller used to trigger this
     * path. For example, autoLogin's reqCode is used only when it reports no connectivity or
     * missing keys.
     */
    fun getUserData(context: Context, objectId: String, parseUrl: String, parseKey: String) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onParseError(AppConstants.REQUEST_USER_DETAILS, context.getString(R.string.no_internet))
            return
        }
        // parseKey arrives Base64 encoded and is decoded as UTF-8 text before Parse is
        // initialized. The apiKey that signIn and signUp store must therefore be Base64 for
        // autoLogin to work.
        val decodePArseKey = Base64.decode(parseKey, Base64.DEFAULT)
        val decode_parseKey = String(decodePArseKey, StandardCharsets.UTF_8)
        DataRepository.initializeParseInstance(context, parseUrl, decode_parseKey)
        val query = ParseQuery.getQuery<ParseObject>("UserDetails")
        query.getInBackground(objectId, object : GetCallback<ParseObject> {
            override fun done(responseParse: ParseObject?, e: ParseException?) {
                if (e == null) {
                    // Pinning copies the record into the local datastore. userInfo reads it from
                    // there later without going to the network.
                    responseParse!!.pinInBackground()
                    val status = responseParse.getBoolean("active")
                    val appIdArray = responseParse.getJSONArray("applicableIds")
                    val excludedIdArray = responseParse.getJSONArray("excludedMedia")
                    val favoriteArray = responseParse.getJSONArray("favourites")
                    val emailObject = responseParse.getJSONObject("email")
                    // The email and phone fields are JSON objects. Only their mail and mobile
                    // entries are stored; a record missing either stores an empty value.
                    val email = emailObject?.optString("mail").orEmpty()

                    val phoneObject = responseParse.getJSONObject("phone")
                    val phone = phoneObject?.optString("mobile").orEmpty()

                    // These TinyDB keys are overwritten on every load, so they always mirror the
                    // last fetched record. The !! on the three arrays throws inside the callback
                    // if the record lacks any of them, and in that case neither listener method is
                    // called.
                    val tinyDB = TinyDB(context)
                    tinyDB.putInt("id", responseParse.getInt("userId"))
                    tinyDB.putString("subscriberId", responseParse.getString("subscriberId").toString())
                    tinyDB.putJsonArray("applicableIds", appIdArray!!)
                    tinyDB.putJsonArray("excludedIds", excludedIdArray!!)
                    tinyDB.putJsonArray("favourites", favoriteArray!!)
                    tinyDB.putBoolean("active", status)
                    tinyDB.putString("email", email)
                    tinyDB.putString("mobile", phone)

                    // The listener is told about the record before the live subscription exists.
                    // Updates that arrive between the two steps are only seen once liveQuery's own
                    // fetch completes.
                    restApiListener.onParseResponse(AppConstants.REQUEST_USER_DETAILS, responseParse)
                    liveQuery(context, objectId, parseUrl, parseKey, responseParse)
                } else {
                    System.out.print(e)
                    restApiListener.onParseError(AppConstants.REQUEST_USER_DETAILS, context.getString(R.string.something_went_wrong))
                }
            }
        })
    }

    // Subscribes to live updates of the user record; logs out when this device is no longer registered
    private fun liveQuery(context: Context, objectId: String, parseUrl: String, parseKey: String, userObject: ParseObject) {
        Log.d("PARSE==", " Subscription called..")
        val decodePArseKey = Base64.decode(parseKey, Base64.DEFAULT)
        val decode_parseKey = String(decodePArseKey, StandardCharsets.UTF_8)
        // Parse is initialized again here, this time with a slash appended to the URL, before the
        // live query client is taken from its factory. The rest of the method depends on this
        // instance rather than the one set up in getUserData.
        DataRepository.initializeParseInstance(context, "$parseUrl/", decode_parseKey)

        val client = ParseLiveQueryClient.Factory.getClient()
        val query = ParseQuery.getQuery<ParseObject>("UserDetails")
        // The record is fetched and pinned once more. The subscription is created only if this
        // fetch succeeds; on error nothing is subscribed and the listener is not called.
        query.getInBackground(objectId, object : GetCallback<ParseObject> {
            override fun done(`object`: ParseObject?, e: ParseException?) {
                if (e == null) {
                    `object`!!.pinInBackground()
                    print(`object`)

                    // Subscribes with the same query object used for the fetch. Every later change
                    // event for it runs the handler below on the live query client's callback.
                    val subscriptionHandling = client.subscribe(query)
                    subscriptionHandling!!.handleSubscribe(object : SubscriptionHandling.HandleSubscribeCallback<ParseObject> {
                        override fun onSubscribe(query: ParseQuery<ParseObject>) {
                            Log.d("PARSE==", " 1")
                        }
                    })

                    subscriptionHandling.handleEvents(object : SubscriptionHandling.HandleEventsCallback<ParseObject> {
                        // On each update, this decides whether the device may stay signed in. It
                        // uses three facts: the active flag, the packageStatus flag, and whether
                        // the UUID saved in TinyDB appears in deviceDetails.
                        override fun onEvents(query: ParseQuery<ParseObject>, event: SubscriptionHandling.Event, `object`: ParseObject) {
                            Log.d("PARSE==", " 2")
                            print(query)
                            print(`object`)
                            val status = `object`.getBoolean("active")
                            val packageStatus = `object`.getBoolean("packageStatus")

                            val gson = Gson()
                            val userArray = `object`.getJSONArray("deviceDetails")
                            // deviceDetails is parsed with Gson into ResDevices entries, so each
                            // entry's uuid field is compared as text with the stored UUID.
                            val userModelArray = gson.fromJson(userArray!!.toString(), Array<ResDevices>::class.java)

                            val tinyDB = TinyDB(context)
                            var getValidDevice = false
                            // This is a linear scan that stops at the first match. For example,
                            // with device uuids "a" and "b" and a stored UUID "b", the match is
                            // found on the second entry. With a stored UUID "c", no match is found
                            // and the logout branch runs.
                            for (userModel: ResDevices in userModelArray) {
                                if (tinyDB.getString("UUID").toString() == userModel.uuid) {
                                    getValidDevice = true
                                    break
                                }
                            }

                            // There are three outcomes. If the device is listed, active is true
                            // and packageStatus is true, nothing happens. If the device is listed
                            // and active but packageStatus is false, the NoActiveSubscription
                            // screen opens. Any other combination logs the device out.
                            if (getValidDevice && status!!) {
                                if (!packageStatus!!) {
                                    // FLAG_ACTIVITY_NEW_TASK is required because a plain Context
                                    // is not an Activity. Combined with CLEAR_TASK it also empties
                                    // the back stack, so Back cannot return to content screens.
                                    context.startActivity(Intent(context, NoActiveSubscription::class.java)
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                }
                            } else {
                                // The live client is disconnected before TinyDB is wiped, which
                                // stops further events from re-entering this handler. Clearing
                                // TinyDB removes objectId, parseUrl and apiKey, so autoLogin
                                // afterwards reports that no user info exists.
                                client.disconnect()
                                TinyDB(context).clear()
                                // The autoLogout extra lets LoginActivity tell this forced logout
                                // apart from a normal launch.
                                context.startActivity(Intent(context, LoginActivity::class.java)
                                        .putExtra("autoLogout", true)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            }

                            // The listener receives every event under REQ_CODE_PARSE_USER_UPDATES,
                            // including events that have just triggered a logout or the
                            // subscription screen.
                            restApiListener.onParseResponse(AppConstants.REQ_CODE_PARSE_USER_UPDATES, `object`)
                        }
                    })

                    subscriptionHandling.handleError(object : SubscriptionHandling.HandleErrorCallback<ParseObject> {
                        override fun onError(query: ParseQuery<ParseObject>, exception: LiveQueryException) {
                            Log.d("PARSE==", " 3")
                        }
                    })
                } else {
                    System.out.print(e)
                }
            }
        })
    }


    /**
     * Requests a password reset. The connectivity check runs first, so with no network no request
     * is sent and the error arrives synchronously on the calling thread.
     */
    fun forgotPassword(context: Context, reqCode: Int, reqForgotPassword: ReqForgotPassword) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }
        DataRepository.account().forgotPassword(reqForgotPassword).enqueue(object : Callback<ResForgotPassword> {
            override fun onResponse(call: Call<ResForgotPassword>, response: Response<ResForgotPassword>) {
                // Only a body code of 200 counts as success. Any other code reports the server's
                // message as an error, and a non-2xx HTTP status reports something_went_wrong.
                if (response.isSuccessful) {
                    val res = response.body()
                    val code = res!!.code
                    if (code != null && code == AppConstants.RESPONSE_SUCCESS) {
                        restApiListener.onResponse(reqCode, res)
                    } else {
                        restApiListener.onError(reqCode, response.body()!!.message!!)
                    }
                } else restApiListener.onError(reqCode, context.getString(R.string.something_went_wrong))
            }

            override fun onFailure(call: Call<ResForgotPassword>, t: Throwable) {
                restApiListener.onError(reqCode, t.localizedMessage)
            }
        })
    }

    /**
     * Changes the password. Unlike the null check in forgotPassword, the code is compared
     * directly. Kotlin's == treats a null code as unequal, so a null code still ends in the error
     * branch.
     */
    fun updatePassword(context: Context, reqCode: Int, requestChangePassword: RequestChangePassword) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }
        // The !! on the body and on message means a successful HTTP reply with an empty body, or a
        // failure reply without a message, throws inside the callback. In that case no listener
        // method is called.
        DataRepository.account().updatePassword(requestChangePassword).enqueue(object : Callback<ResponseChangePassword> {
            override fun onResponse(call: Call<ResponseChangePassword>, response: Response<ResponseChangePassword>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    if (res!!.code == AppConstants.RESPONSE_SUCCESS) {
                        restApiListener.onResponse(reqCode, res)
                    } else {
                        restApiListener.onError(reqCode, response.body()!!.message!!)
                    }
                } else restApiListener.onError(reqCode, context.getString(R.string.something_went_wrong))
            }

            override fun onFailure(call: Call<ResponseChangePassword>, t: Throwable) {
                restApiListener.onError(reqCode, t.localizedMessage)
            }
        })
    }

    /**
     * Sends profile changes. Success requires both a 2xx HTTP status and a body code equal to
     * AppConstants.RESPONSE_SUCCESS. Anything else is reported through onError with the same
     * reqCode.
     */
    fun profileUpdation(reqCode: Int, context: Context, reqProfileUpdate: ReqProfileUpdate) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }
        DataRepository.account().profileUpdation(reqProfileUpdate).enqueue(object : Callback<ResProfileUpdate> {
            override fun onResponse(call: Call<ResProfileUpdate>, response: Response<ResProfileUpdate>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    val code = res!!.code
                    if (code != null && code == AppConstants.RESPONSE_SUCCESS) {
                        restApiListener.onResponse(reqCode, res)
                    } else {
                        restApiListener.onError(reqCode, response.body()!!.message!!)
                    }
                } else restApiListener.onError(reqCode, context.getString(R.string.something_went_wrong))
            }

            override fun onFailure(call: Call<ResProfileUpdate>, t: Throwable) {
                restApiListener.onError(reqCode, t.localizedMessage)
            }
        })
    }

    /**
     * Uploads a profile image as multipart data, with uid sent as a separate part. The caller
     * builds both RequestBody and Part, including their media types.
     */
    fun profileImageUpdation(reqCode: Int, context: Context, uid: RequestBody, image: MultipartBody.Part) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }
        DataRepository.account().profileImageUpdate(uid, image).enqueue(object : Callback<ResProfileImageUpload> {
            override fun onResponse(call: Call<ResProfileImageUpload>, response: Response<ResProfileImageUpload>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    val code = res!!.code
                    if (code != null && code == AppConstants.RESPONSE_SUCCESS) {
                        restApiListener.onResponse(reqCode, res)
                    } else {
                        // Unlike the other methods, a non-success body code reports
                        // response.message(). That is the HTTP status reason text, not the
                        // server's message field, so the user sees text such as "OK" instead of
                        // the server's explanation.
                        restApiListener.onError(reqCode, response.message())
                    }
                } else restApiListener.onError(reqCode, context.getString(R.string.something_went_wrong))
            }

            override fun onFailure(call: Call<ResProfileImageUpload>, t: Throwable) {
                restApiListener.onError(reqCode, t.localizedMessage)
            }
        })
    }

    /**
     * Registers this device with the account. The result is passed on without touching TinyDB, so
     * any device id the caller needs later must be saved by the caller.
     */
    fun deviceRegistration(reqCode: Int, context: Context, reqDeviceRegistration: ReqDeviceRegistration) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }
        DataRepository.account().deviceRegistration(reqDeviceRegistration).enqueue(object : Callback<ResDeviceRegistration> {
            override fun onResponse(call: Call<ResDeviceRegistration>, response: Response<ResDeviceRegistration>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    val code = res!!.code
                    if (code != null && code == AppConstants.RESPONSE_SUCCESS) {
                        restApiListener.onResponse(reqCode, res)
                    } else {
                        restApiListener.onError(reqCode, response.body()!!.message!!)
                    }
                } else restApiListener.onError(reqCode, context.getString(R.string.something_went_wrong))
            }

            override fun onFailure(call: Call<ResDeviceRegistration>, t: Throwable) {
                restApiListener.onError(reqCode, t.localizedMessage)
            }
        })
    }

    /**
     * Creates an account. On a success code it saves what autoLogin needs later: the user id, the
     * Parse objectId, the apiKey, and the fixed AppConstants.PARSE_URL rather than a URL from the
     * reply.
     */
    fun signUp(context: Context, reqCode: Int, reqSignUp: ReqSignup) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }
        DataRepository.account().signUp(reqSignUp).enqueue(object : Callback<Authenticate> {
            override fun onResponse(call: Call<Authenticate>, response: Response<Authenticate>) {
                if (response.isSuccessful) {
                    val responses = response.body()
                    if (responses!!.code == AppConstants.RESPONSE_SUCCESS) {
                        // If success get Parse object ID & Parse URL & Parse API Key from Server. Save to Tiny DB for future call
                        val tinyDB = TinyDB(context)
                        tinyDB.putInt("id", responses.response.id)
                        tinyDB.putString("objectId", responses.response.parse.objectId)
                        tinyDB.putString("parseUrl", AppConstants.PARSE_URL)
                        tinyDB.putString("apiKey", responses.response.parse.apiKey)
                    }
                    // The body reaches onResponse whatever its code, so the caller must check code
                    // itself to tell a failed sign-up from a successful one.
                    restApiListener.onResponse(reqCode, responses)

                } else {
                    // This error text is a fixed English string, not a string resource, so it is
                    // not translated like the other error messages.
                    restApiListener.onError(reqCode, "Something went wrong!!")
                }
            }

            override fun onFailure(call: Call<Authenticate>, t: Throwable) {
                restApiListener.onError(reqCode, t.localizedMessage)
            }
        })
    }


    /**
     * Checks whether an email is already registered. The listener always receives the body on a
     * 2xx reply, and the caller reads its code to learn the answer.
     */
    fun emailExist(context: Context, reqCode: Int, reqEmail: ReqEmail) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }
        DataRepository.account().emailExist(reqEmail).enqueue(object : Callback<ResBasic> {
            override fun onResponse(call: Call<ResBasic>, response: Response<ResBasic>) {
                if (response.isSuccessful) {
                    val responses = response.body()
                    // This line has no effect except that !! throws when a 2xx reply has no body.
                    // The listener is then never called.
                    responses!!.code
                    restApiListener.onResponse(reqCode, responses)
                } else restApiListener.onError(reqCode, context.getString(R.string.something_went_wrong))
            }

            override fun onFailure(call: Call<ResBasic>, t: Throwable) {
                restApiListener.onError(reqCode, t.localizedMessage)
            }
        })
    }


    /**
     * Signs in with the same request type as sign-up. The Parse keys are saved only when the code
     * is a success, a parse block is present and deviceLimitExceed is false. A user over the
     * device limit therefore gets a success reply but nothing saved, so autoLogin will not find
     * them.
     */
    fun signIn(context: Context, reqCode: Int, reqSignUp: ReqSignup) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }
        DataRepository.account().signIn(reqSignUp).enqueue(object : Callback<Authenticate> {
            override fun onResponse(call: Call<Authenticate>, response: Response<Authenticate>) {
                if (response.isSuccessful) {
                    val responses = response.body()
                    if (responses!!.code == AppConstants.RESPONSE_SUCCESS) {
                        if (responses.response.parse != null && !responses.response.deviceLimitExceed) {
                            // If success get Parse object ID & Parse URL & Parse API Key from Server. Save to Tiny DB for future call
                            val tinyDB = TinyDB(context)
                            tinyDB.putInt("id", responses.response.id)
                            tinyDB.putString("objectId", responses.response.parse.objectId)
                            tinyDB.putString("parseUrl", AppConstants.PARSE_URL)
                            tinyDB.putString("apiKey", responses.response.parse.apiKey)
                        }
                    }
                    // The reply is delivered in every 2xx case, including a device-limit refusal.
                    // The caller must inspect deviceLimitExceed and code to decide what to show.
                    restApiListener.onResponse(reqCode, responses)

                } else restApiListener.onError(reqCode, context.getString(R.string.something_went_wrong))
            }

            override fun onFailure(call: Call<Authenticate>, t: Throwable) {
                restApiListener.onError(reqCode, t.localizedMessage)
            }
        })
    }


    /**
     * Logs out on the server. It does not clear TinyDB or disconnect the live query client, so the
     * caller must do that local cleanup after the response.
     */
    fun logOut(reqCode: Int, context: Context, reqLogout: ReqLogout) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }
        DataRepository.account().logOut(reqLogout).enqueue(object : Callback<ResLogout> {
            override fun onResponse(call: Call<ResLogout>, response: Response<ResLogout>) {
                if (response.isSuccessful) {
                    val responses = response.body()
                    responses!!.code
                    restApiListener.onResponse(reqCode, responses)
                } else restApiListener.onError(reqCode, context.getString(R.string.something_went_wrong))
            }

            override fun onFailure(call: Call<ResLogout>, t: Throwable) {
                restApiListener.onError(reqCode, t.localizedMessage)
            }
        })
    }


    /**
     * Reads the user record only from the local datastore, keyed by the objectId saved at sign-in.
     * It finds data only after getUserData, liveQuery or getUserDataForDeviceListing has pinned
     * the record.
     */
    fun userInfo(reqCode: Int, context: Context) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onParseError(reqCode, context.getString(R.string.no_internet))
            return
        }
        val objectId = TinyDB(context).getString("objectId")
        val query = ParseQuery.getQuery<ParseObject>("UserDetails")
        query.fromLocalDatastore()
        // Errors here, such as a missing local record, reach the listener as a parse error.
        query.getInBackground(objectId, object : GetCallback<ParseObject> {
            override fun done(`object`: ParseObject?, e: ParseException?) {
                if (e == null) {
                    `object`!!.pinInBackground()
                    restApiListener.onParseResponse(reqCode, `object`)
                    print(`object`)
                } else {
                    print(e)
                    restApiListener.onParseError(reqCode, context.getString(R.string.something_went_wrong))
                }

            }
        })
    }

    /**
     * Resumes a session only when all three keys saved by signIn or signUp are present. For
     * example, after the forced logout in liveQuery cleared TinyDB, isValidKey fails and the fixed
     * "Couldn't find any user info." error is reported under reqCode.
     */
    fun autoLogin(reqCode: Int, context: Context) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onParseError(reqCode, context.getString(R.string.no_internet))
            return
        }
        val tinyDB = TinyDB(context)
        if (tinyDB.isValidKey("objectId") && tinyDB.isValidKey("parseUrl") && tinyDB.isValidKey("apiKey")) {
            val objectId = tinyDB.getString("objectId")
            val parseUrl = tinyDB.getString("parseUrl")
            val apiKey = tinyDB.getString("apiKey")
            getUserData(context, objectId!!, parseUrl!!, apiKey!!)
        } else restApiListener.onParseError(reqCode, "Couldn't find any user info.")
    }

    /**
     * Submits a PayPal payment. A 2xx reply is passed to onResponse without checking the body
     * code, so the caller decides whether the payment succeeded.
     */
    fun getPaypalPayments(reqCode: Int, context: Context, reqPaypal: ReqPaypalPayment) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }
        DataRepository.payments().getPaypalPayments(reqPaypal).enqueue(object : Callback<ResponsePaypalPayment> {
            override fun onResponse(call: Call<ResponsePaypalPayment>, response: Response<ResponsePaypalPayment>) {
                val responses = response.body()
                if (response.isSuccessful) {
                    restApiListener.onResponse(reqCode, responses!!)
                } else {
                    restApiListener.onError(reqCode, responses!!.message)
                }
            }

            override fun onFailure(call: Call<ResponsePaypalPayment>, t: Throwable) {
                restApiListener.onError(reqCode, t.localizedMessage)
            }
        })
    }


    /**
     * Fetches a PayPal token for userID. A non-2xx reply calls neither listener method. Only a
     * transport failure reaches onError, so a caller that waits for an answer gets none in that
     * case.
     */
    fun getPaypalTokens(reqCode: Int, context: Context, userID: Int) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onError(reqCode, context.getString(R.string.no_internet))
            return
        }
        DataRepository.payments().getPaypalToken(userID).enqueue(object : Callback<ResPaypalToken> {
            override fun onResponse(call: Call<ResPaypalToken>, response: Response<ResPaypalToken>) {
                if (response.isSuccessful) {
                    val responses = response.body()
                    restApiListener.onResponse(reqCode, responses!!)
                }
            }

            override fun onFailure(call: Call<ResPaypalToken>, t: Throwable) {
                restApiListener.onError(reqCode, t.localizedMessage)
            }
        })
    }

    /**
     * A lighter version of getUserData for the device list screen. It fetches and pins the record
     * but saves only id and subscriberId, and it opens no live subscription, so repeated calls do
     * not stack subscribers.
     */
    fun getUserDataForDeviceListing(context: Context, objectId: String, parseUrl: String, parseKey: String) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onParseError(AppConstants.REQUEST_USER_DETAILS, context.getString(R.string.no_internet))
            return
        }
        val decodePArseKey = Base64.decode(parseKey, Base64.DEFAULT)
        val decode_parseKey = String(decodePArseKey, StandardCharsets.UTF_8)
        DataRepository.initializeParseInstance(context, parseUrl, decode_parseKey)
        val query = ParseQuery.getQuery<ParseObject>("UserDetails")
        query.getInBackground(objectId, object : GetCallback<ParseObject> {
            override fun done(responseParse: ParseObject?, e: ParseException?) {
                if (e == null) {
                    responseParse!!.pinInBackground()
                    val tinyDB = TinyDB(context)
                    tinyDB.putInt("id", responseParse.getInt("userId"))
                    tinyDB.putString("subscriberId", responseParse.getString("subscriberId").toString())
                    restApiListener.onParseResponse(AppConstants.REQUEST_USER_DETAILS, responseParse)

                } else {
                    // Failures are printed and reported to the listener under the same code 0.
                    print(e)
                    restApiListener.onParseError(AppConstants.REQUEST_USER_DETAILS, context.getString(R.string.something_went_wrong))
                }
            }
        })
    }

    /**
     * Verifies an email address. A missing connection is reported through onParseError, while
     * server and transport errors use onError. A caller must watch both methods for this code.
     */
    fun verifyEmail(code: Int, context: Context, reqEmailVarification: ReqEmailVarification) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onParseError(code, context.getString(R.string.no_internet))
            return
        }
        DataRepository.account().verifyEmail(reqEmailVarification).enqueue(object : Callback<ResVerifyEmail> {
            override fun onResponse(call: Call<ResVerifyEmail>, response: Response<ResVerifyEmail>) {
                if (response.isSuccessful) {
                    val res = response.body()!!
                    if (res!!.code == AppConstants.RESPONSE_SUCCESS) {
                        restApiListener.onResponse(code, res)
                    } else {
                        restApiListener.onError(code, response.body()!!.message!!)
                    }
                } else restApiListener.onError(code, context.getString(R.string.something_went_wrong))
            }

            override fun onFailure(call: Call<ResVerifyEmail>, t: Throwable) {
                restApiListener.onError(code, t.localizedMessage)
            }
        })
    }

    /**
     * Verifies a phone number. It shares the ResVerifyEmail reply type and the same split between
     * onParseError for no connectivity and onError for all other failures.
     */
    fun verifyPhone(code: Int, context: Context, request: ReqMobileVerify) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onParseError(code, context.getString(R.string.no_internet))
            return
        }
        DataRepository.account().verifyPhone(request).enqueue(object : Callback<ResVerifyEmail> {
            override fun onResponse(call: Call<ResVerifyEmail>, response: Response<ResVerifyEmail>) {
                if (response.isSuccessful) {
                    val res = response.body()!!
                    if (res!!.code == AppConstants.RESPONSE_SUCCESS) {
                        restApiListener.onResponse(code, res)
                    } else {
                        restApiListener.onError(code, response.body()!!.message!!)
                    }
                } else restApiListener.onError(code, context.getString(R.string.something_went_wrong))
            }

            override fun onFailure(call: Call<ResVerifyEmail>, t: Throwable) {
                restApiListener.onError(code, t.localizedMessage)
            }
        })
    }

    /**
     * Asks the server to send an OTP for mobile verification. A success reply only means the
     * request was accepted, and getverifyMobileOtp must follow with the code the user enters.
     */
    fun getOtpForMobileVerification(code: Int, context: Context, request: ReqGetOTP) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onParseError(code, context.getString(R.string.no_internet))
            return
        }
        DataRepository.account().getOtpForMobileVerification(request).enqueue(object : Callback<ResBasic> {
            override fun onResponse(call: Call<ResBasic>, response: Response<ResBasic>) {
                if (response.isSuccessful) {
                    val res = response.body()!!
                    if (res!!.code == AppConstants.RESPONSE_SUCCESS) {
                        restApiListener.onResponse(code, res)
                    } else {
                        restApiListener.onError(code, response.body()!!.message!!)
                    }
                } else restApiListener.onError(code, context.getString(R.string.something_went_wrong))
            }

            override fun onFailure(call: Call<ResBasic>, t: Throwable) {
                restApiListener.onError(code, t.localizedMessage)
            }
        })
    }

    /**
     * Checks the OTP the user entered. It succeeds only when the body code is
     * AppConstants.RESPONSE_SUCCESS, and it returns the ResOtpVerify body to the listener.
     */
    fun getverifyMobileOtp(code: Int, context: Context, request: ReqOtpVerify) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onParseError(code, context.getString(R.string.no_internet))
            return
        }
        DataRepository.account().verifyMobileOtp(request).enqueue(object : Callback<ResOtpVerify> {
            override fun onResponse(call: Call<ResOtpVerify>, response: Response<ResOtpVerify>) {
                if (response.isSuccessful) {
                    val res = response.body()!!
                    if (res!!.code == AppConstants.RESPONSE_SUCCESS) {
                        restApiListener.onResponse(code, res)
                    } else {
                        restApiListener.onError(code, response.body()!!.message!!)
                    }
                } else restApiListener.onError(code, context.getString(R.string.something_went_wrong))
            }

            override fun onFailure(call: Call<ResOtpVerify>, t: Throwable) {
                restApiListener.onError(code, t.localizedMessage)
            }
        })
    }

    /**
     * Saves the user's language choices. The reply is parsed as ResVerifyEmail, so only its code
     * and message are read here.
     */
    fun saveLanguages(code: Int, context: Context, request: ReqLanguage) {
        if (!ConnectivityReceiver.isConnected()) {
            restApiListener.onParseError(code, context.getString(R.string.no_internet))
            return
        }
        DataRepository.account().saveLanguages(request).enqueue(object : Callback<ResVerifyEmail> {
            override fun onResponse(call: Call<ResVerifyEmail>, response: Response<ResVerifyEmail>) {
                if (response.isSuccessful) {
                    val res = response.body()!!
                    if (res!!.code == AppConstants.RESPONSE_SUCCESS) {
                        restApiListener.onResponse(code, res)
                    } else {
                        restApiListener.onError(code, response.body()!!.message!!)
                    }
                } else restApiListener.onError(code, context.getString(R.string.something_went_wrong))
            }

            override fun onFailure(call: Call<ResVerifyEmail>, t: Throwable) {
                restApiListener.onError(code, t.localizedMessage)
            }
        })
    }
}

private fun <T : Any?> Call<T>.enqueue(any: Any) {
}
