/*
 * Declares the account endpoints as a Retrofit interface. DataRepository.account() turns it into
 * an implementation bound to the main API base URL, and each relative path here is resolved
 * against that URL. Every method only builds a Call, so nothing is sent until the caller runs
 * execute() or enqueue(). The Gson converter configured there serializes the bodies to JSON and
 * parses each reply into the model named in the Call type, and several of those models are shared
 * across endpoints.
 */
package com.talnera.neestream.mobile.repository

import com.talnera.neestream.mobile.model.ResBasic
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
import com.talnera.neestream.mobile.model.profile.ReqEmailVarification
import com.talnera.neestream.mobile.model.profile.ReqMobileVerify
import com.talnera.neestream.mobile.model.profile.ReqOtpVerify
import com.talnera.neestream.mobile.model.profile.ResOtpVerify
import com.talnera.neestream.mobile.model.profile.ResVerifyEmail

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface Account {

    @POST("registration")
    fun signUp(@Body reqSignup: ReqSignup): Call<Authenticate>

    /**
     * Login reuses the ReqSignup body type and Authenticate response of signUp; only the path
     * differs.
     */
    @POST("login")
    fun signIn(@Body reqSignup: ReqSignup): Call<Authenticate>

    @POST("isEmailExist")
    fun emailExist(@Body req: ReqEmail): Call<ResBasic>

    @POST("forgotPassword")
    fun forgotPassword(@Body reqForgotPassword: ReqForgotPassword): Call<ResForgotPassword>

    @POST("deviceRegistration")
    fun deviceRegistration(@Body deviceRegistration: ReqDeviceRegistration): Call<ResDeviceRegistration>

    @POST("verificationMailFromProfile")
    fun verifyEmail(@Body reqEmailVarification: ReqEmailVarification): Call<ResVerifyEmail>

    /**
     * ResVerifyEmail is shared by verifyEmail, verifyPhone and saveLanguages, and Gson fills only
     * the fields present in each reply.
     */
    @POST("verifyMobileNumber")
    fun verifyPhone(@Body request: ReqMobileVerify): Call<ResVerifyEmail>

    @POST("verifyMobileOtp")
    fun verifyMobileOtp(@Body request: ReqOtpVerify): Call<ResOtpVerify>

    @POST("getOtpForMobileVerification")
    fun getOtpForMobileVerification(@Body request: ReqGetOTP): Call<ResBasic>

    @POST("userLanguageMapping")
    fun saveLanguages(@Body request: ReqLanguage): Call<ResVerifyEmail>

    @POST("profileEdit")
    fun profileUpdation(@Body profileUpdation: ReqProfileUpdate): Call<ResProfileUpdate>

    @Multipart
    @POST("profileImageUploadAndroid")
    fun profileImageUpdate(@Part("userId") uid : RequestBody,
                           @Part image : MultipartBody.Part): Call<ResProfileImageUpload>

    @POST("updatePassword")
    fun updatePassword(@Body requestChangePassword: RequestChangePassword): Call<ResponseChangePassword>

    @POST("logOutRequest")
    fun logOut(@Body reqLogout: ReqLogout): Call<ResLogout>
}
