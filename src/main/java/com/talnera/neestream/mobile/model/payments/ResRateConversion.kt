/*
 * Carries a code, description, message and an Int response together.
 */
package com.talnera.neestream.mobile.model.payments

data class ResRateConversion(val code:Int, val description:String, val message:String, val response: Int)
