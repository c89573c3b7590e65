/*
 * Gson response wrapper; its Country list under "data" is set only by deserialization.
 */
package com.talnera.neestream.mobile.model.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Countries {
    @SerializedName("data")
    @Expose
    var data: ArrayList<Country>? = null
        private set
}
