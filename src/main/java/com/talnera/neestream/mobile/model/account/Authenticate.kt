/*
 * Immutable record of a numeric code, a description and a message, wrapping a nested Response
 * object.
 */
package com.talnera.neestream.mobile.model.account

data class Authenticate(
    val code: Int,
    val description: String,
    val message: String,
    val response: com.talnera.neestream.mobile.model.account.Response
)
