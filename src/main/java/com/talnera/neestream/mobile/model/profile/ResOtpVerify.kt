/*
 * Status code and texts; Gson matches unannotated JSON keys to property names.
 */
package com.talnera.neestream.mobile.model.profile

data class ResOtpVerify(
    val code: Int,
    val description: String,
    val message: String,
    val response: Response
)
