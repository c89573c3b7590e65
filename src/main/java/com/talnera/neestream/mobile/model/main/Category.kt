/*
 * Gson-mapped category with a name, content type, id, external flag and media list; compareTo
 * orders categories by ascending originalSeqOrder.
 */
package com.talnera.neestream.mobile.model.main

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Category : Comparable<Category?> {
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("contentType")
    @Expose
    var contentType: Int? = null
    /**
     * Has no Gson annotations and starts true.
     */
    var isChecked = true

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("media")
    @Expose
    var media: ArrayList<Medium>? = null

    @SerializedName("originalSeqOrder")
    @Expose
    var originalSeqOrder: Int? = null
    @SerializedName("isExternal")
    @Expose
    var isExternal: Boolean = false

    /**
     * Subtracts the orders: 3 against 5 gives -2, so this sorts first; a null order or a null
     * other throws.
     */
    override fun compareTo(other: Category?): Int {
        return originalSeqOrder!! - other!!.originalSeqOrder!!
    }
}
