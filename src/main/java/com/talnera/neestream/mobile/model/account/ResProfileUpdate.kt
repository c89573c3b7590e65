/*
 * Gson-mapped result of a profile update. Its response key is parsed into the nested Response
 * profile object.
 */
package com.talnera.neestream.mobile.model.account

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResProfileUpdate {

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

    /**
     * This stays null when the key is absent. Otherwise Gson builds a Response from the nested
     * JSON object.
     */
    @SerializedName("response")
    @Expose
    var response: Response? = null
        private set

}
