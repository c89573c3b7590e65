/*
 * Gson-read reply to device registration: code, message and a nested response object, each null
 * when absent.
 */
package com.talnera.neestream.mobile.model.account

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResDeviceRegistration {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("response")
    @Expose
    var response: Response? = null
}
