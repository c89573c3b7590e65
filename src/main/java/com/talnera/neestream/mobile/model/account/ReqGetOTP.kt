/*
 * Mutable request extending ReqBase whose fields start at 0 or empty strings until set.
 */
package com.talnera.neestream.mobile.model.account

import com.talnera.neestream.mobile.model.base.ReqBase

class ReqGetOTP: ReqBase() {
    var userId = 0
    var countryCode = ""
    var mobileNumber = ""
}
