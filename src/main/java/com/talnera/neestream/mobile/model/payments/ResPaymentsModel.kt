/*
 * Immutable pair of an amount, kept as a String, and a stripeToken.
 */
package com.talnera.neestream.mobile.model.payments

data class ResPaymentsModel(val amount:String, val stripeToken:String)
