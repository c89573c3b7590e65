/*
 * Gson wrapper for a categories array, holding an empty list until the JSON supplies one.
 */
package com.talnera.neestream.mobile.model.main

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Categories {
    @SerializedName("categories")
    @Expose
    var categories: ArrayList<Category>? = arrayListOf()
}
