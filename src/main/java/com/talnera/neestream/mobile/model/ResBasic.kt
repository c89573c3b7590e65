/*
 * Generic server reply: a status code, two texts and an untyped response payload.
 */
package com.talnera.neestream.mobile.model

data class ResBasic(
    val code: Int,
    val description: String,
    val message: String,
    val response: Any
)
