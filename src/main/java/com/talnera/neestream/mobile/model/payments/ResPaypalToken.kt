/*
 * Wraps one immutable token string in a data class with value equality.
 */
package com.talnera.neestream.mobile.model.payments

data class ResPaypalToken(val token:String)
