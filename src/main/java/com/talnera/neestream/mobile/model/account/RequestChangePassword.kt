/*
 * Data holder that pairs a user id with the user's current and new password.
 */
package com.talnera.neestream.mobile.model.account

data class RequestChangePassword(

    val currentPassword: String,
    val newPassword: String,
    val userId: Int
)
