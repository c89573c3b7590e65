/*
 * Result of a password change, holding a status code plus message and description texts.
 */
package com.talnera.neestream.mobile.model.account

data class ResponseChangePassword(

    val code: Int,
    val message: String,
    val description: String,
)
