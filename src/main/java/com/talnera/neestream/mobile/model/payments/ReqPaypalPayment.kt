/*
 * Immutable PayPal payment record. As a data class, its equals, hashCode and copy cover only these
 * constructor properties, not anything inherited from ReqBase.
 */
package com.talnera.neestream.mobile.model.payments

import com.talnera.neestream.mobile.model.base.ReqBase

data class ReqPaypalPayment(
    val amountPaid: String,
    val emailId: String,
    val gateWayId: Int,
    val packOrMovieId: Int,
    val packType: Int,
    val paymentOption: Int,
    val paymentStatus: Int,
    val referalCode: String,
    val transId: String,
    val token: String,
    val userId: Int,
) : ReqBase()
