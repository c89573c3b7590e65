/*
 * Plain class that holds a Razorpay order, payment and signature along with purchase details. It
 * has no value equality.
 */
package com.talnera.neestream.mobile.model.payments

class ReqRazorPay(
    val orderId: String, val paymentId: String, val signature: String,
    val amount: String, val userId: Int, val gateWayId: Int, val packOrMovieId: Int,
    val packType: Int, val paymentOption: Int, val referalCode: String, val deviceType: Int
)
