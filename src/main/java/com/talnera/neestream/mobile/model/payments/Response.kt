/*
 * Holds the single token string carried inside a PayPal payment reply.
 */
package com.talnera.neestream.mobile.model.payments

data class Response(
    val token: String
)
