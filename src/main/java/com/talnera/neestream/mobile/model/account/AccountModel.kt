/*
 * Singleton. forgotPassword builds a new ReqForgotPassword on every call with its no-argument
 * constructor, and the apply block sets nothing.
 */
package com.talnera.neestream.mobile.model.account

object AccountModel {
    fun forgotPassword() = ReqForgotPassword().apply {

    }
}
