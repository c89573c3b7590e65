/*
 * Wrapper that maps a JSON "categories" array into a nullable list of main-package Category
 * objects.
 */
package com.talnera.neestream.mobile.model.more

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MoreCategories {
    @SerializedName("categories")
    @Expose
    var categories: List<com.talnera.neestream.mobile.model.main.Category>? = null
}
