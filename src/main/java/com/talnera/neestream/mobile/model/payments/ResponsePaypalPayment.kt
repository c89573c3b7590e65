/*
 * Models a PayPal payment reply: status fields plus this package's token-bearing Response.
 */
package com.talnera.neestream.mobile.model.payments

data class ResponsePaypalPayment(
    val code: Int,
    val description: String,
    val message: String,
    val response: Response
)
