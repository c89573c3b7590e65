/*
 * Same shape as ResOtpVerify, with JSON keys matching property names.
 */
package com.talnera.neestream.mobile.model.profile

data class ResVerifyEmail(
    val code: Int,
    val description: String,
    val message: String,
    val response: Response
)
