/*
 * Immutable result holding a numeric code, a description, a message and an untyped response.
 */
package com.talnera.neestream.mobile.model.info

data class ResFeedback(
        val code: Int,
        val description: String,
        val message: String,
        val response: Any
)
