/*
 * Request body holding only the email, which starts empty.
 */
package com.talnera.neestream.mobile.model.account

class ReqForgotPassword {
    var email = ""
}
