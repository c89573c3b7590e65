/*
 * Gson-read reply to a favourite change; code is a non-null Int that reads 0 when absent.
 */
package com.talnera.neestream.mobile.model.media

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResAddOrRemoveFav {
    @SerializedName("code")
    @Expose
    var code: Int = 0

    @SerializedName("message")
    @Expose
    var message: String? = null
}
