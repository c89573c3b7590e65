/*
 * Gson-read episode wrapping one Medium under the media key, null when absent.
 */
package com.talnera.neestream.mobile.model.more

import com.talnera.neestream.mobile.model.main.Medium
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Episode {
    @SerializedName("media")
    @Expose
    var media: Medium? = null
}
