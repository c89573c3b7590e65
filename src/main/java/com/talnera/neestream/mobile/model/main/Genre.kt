/*
 * Gson-read genre with id, name and seqorder; as a data class, distinct() in ShowAllMore drops
 * genres equal in all three fields.
 */
package com.talnera.neestream.mobile.model.main

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Genre(
    @SerializedName("id")
    @Expose
    var id: Int? = null,

    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("seqorder")
    @Expose
    var seqorder: Int? = null
)
