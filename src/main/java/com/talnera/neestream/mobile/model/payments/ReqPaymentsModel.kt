/*
 * Plain class that pairs an amount string with a Stripe token, with no value equality.
 */
package com.talnera.neestream.mobile.model.payments

class ReqPaymentsModel(val amount: String, val stripeToken: String)
