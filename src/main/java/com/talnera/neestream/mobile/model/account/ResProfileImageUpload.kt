/*
 * Gson-mapped result of a profile image upload. Every field starts null and stays null when its
 * JSON key is missing.
 */
package com.talnera.neestream.mobile.model.account

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResProfileImageUpload {

    /**
     * Private setters mean Kotlin callers can only read these fields, while Gson fills them by
     * reflection.
     */
    @SerializedName("code")
    @Expose
    var code: Int? = null
        private set

    @SerializedName("description")
    @Expose
    var description: String? = null
        private set

    @SerializedName("message")
    @Expose
    var message: String? = null
        private set

    @SerializedName("response")
    @Expose
    var response: String? = null
        private set
}
