/*
 * Immutable data holder pairing a feedback message with a user id.
 */
package com.talnera.neestream.mobile.model.info

data class ReqFeedback(
        val message: String,
        val userId: Int
)
