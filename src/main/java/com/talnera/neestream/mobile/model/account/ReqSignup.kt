package com.talnera.neestream.mobile.model.account

import com.talnera.neestream.mobile.model.base.ReqBase

/**
 * Body of both sign-up and login; fields left null are not sent.
 */
class ReqSignup : ReqBase() {
    var name: String? = null
    var emailId: String? = null
    var password: String? = null
    var mobileNumber: String? = null
    /**
     * Starts null like the other fields, so it is left out unless a code is set.
     */
    var otp: String? = null
}
