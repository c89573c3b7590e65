package com.talnera.neestream.mobile.model.account

/**
 * Links the device showing the code number to the user.
 */
class ReqDeviceRegistration {
    /**
     * Both fields start as empty strings rather than null.
     */
    var number = ""
    var userId = ""
}
