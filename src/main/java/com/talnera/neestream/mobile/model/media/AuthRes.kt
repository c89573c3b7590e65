/*
 * Holds a token and its expiry as raw strings. Gson sets these val fields by reflection, and a
 * missing key leaves null.
 */
package com.talnera.neestream.mobile.model.media

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AuthRes {
    @SerializedName("token")
    @Expose
    val token: String? = null

    @SerializedName("expiry")
    @Expose
    val expiry: String? = null
}
