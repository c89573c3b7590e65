/*
 * Payment endpoints on the main API host, obtained through DataRepository.payments(). They cover
 * package lookup for a media item, a PayPal token and payment, currency rate conversion, a charge
 * request, and Razorpay order creation and validation. Each method returns a Call that the caller
 * must execute or enqueue.
 */
package com.talnera.neestream.mobile.repository

import com.talnera.neestream.mobile.model.payments.ReqOrderId
import com.talnera.neestream.mobile.model.payments.ReqPaymentsModel
import com.talnera.neestream.mobile.model.payments.ReqPaypalPayment
import com.talnera.neestream.mobile.model.payments.ReqRazorPay
import com.talnera.neestream.mobile.model.payments.ReqSubscriptionByMedia
import com.talnera.neestream.mobile.model.payments.ResPaymentsModel
import com.talnera.neestream.mobile.model.payments.ResPaypalToken
import com.talnera.neestream.mobile.model.payments.ResRateConversion
import com.talnera.neestream.mobile.model.payments.ResRazorPay
import com.talnera.neestream.mobile.model.payments.ResSubscripitionBymedia
import com.talnera.neestream.mobile.model.payments.ResponsePaypalPayment

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface Payments {

    @POST("getPackageDetails ")
    fun getSubscriptionByMedia(@Body req: ReqSubscriptionByMedia): Call<ResSubscripitionBymedia>

    /**
     * GET with userId as a query parameter, so userId 42 becomes paypalToken?userId=42.
     */
    @GET("paypalToken")
    fun getPaypalToken(@Query("userId") userId: Int): Call<ResPaypalToken>

    @POST("paypalPayment")
    fun getPaypalPayments(@Body req: ReqPaypalPayment): Call<ResponsePaypalPayment>

    @GET("rateConvertion")
    fun rateConvertion(): Call<ResRateConversion>

    @POST("charge")
    fun getStripeToken(@Body req: ReqPaymentsModel): Call<ResPaymentsModel>

    @POST("createRazorpayOrderDevice")
    fun getRazorpayOderId(@Body req: ReqOrderId): Call<ResRazorPay>

    /**
     * Call<Any> leaves the reply untyped, so Gson returns plain maps, lists, strings and numbers
     * instead of a model.
     */
    @POST("validateRazorPayment ")
    fun validateRazorPayment(@Body req: ReqRazorPay): Call<Any>
}
