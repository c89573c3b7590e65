/*
 * Pairs a mail string with a verified flag; equality compares both fields.
 */
package com.talnera.neestream.mobile.model.account

data class Email(
    val mail: String,
    val verified: Boolean
)
