/*
 * Gson-read reply with a status code and a message; both stay null when the JSON omits them.
 */
package com.talnera.neestream.mobile.model.account

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResForgotPassword {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
