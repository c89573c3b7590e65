/*
 * Groups a code, description, message and a nested Response object.
 */
package com.talnera.neestream.mobile.model.payments

data class ResRazorPayValidate(
    val code: Int,
    val description: String,
    val message: String,
    val response: Response
)
