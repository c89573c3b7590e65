/*
 * Wraps a single response String, compared by value as a data class.
 */
package com.talnera.neestream.mobile.model.payments

data class ResRazorPay(val response:String)
