/*
 * Immutable order request. Every parameter is non-null and required, and the data class gives
 * value equality and copy().
 */
package com.talnera.neestream.mobile.model.payments

data class ReqOrderId(
    val amount: String,
    val currency: String,
    val emailId: String,
    val packOrMovieId: String,
    val packType: Int,
    val paymentOption: Int,
    val paymentStatus: Int,
    val referalCode: String,
    val userId: Int,
)
