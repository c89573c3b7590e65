/*
 * Gson-read season with id, name and its list of episodes, each null when the JSON leaves it out.
 */
package com.talnera.neestream.mobile.model.more

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Season {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("episodes")
    @Expose
    var episodes: List<Episode>? = null
}
