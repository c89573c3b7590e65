/*
 * Mutable request body that names a user and a media item. It adds these three nullable fields to
 * whatever ReqBase defines.
 */
package com.talnera.neestream.mobile.model.media

import com.talnera.neestream.mobile.model.base.ReqBase
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReqAddOrRemoveFav : ReqBase() {
    @SerializedName("userId")
    @Expose
    var userId: String? = null
    @SerializedName("mediaId")
    @Expose
    var mediaId: String? = null
    @SerializedName("mediaName")
    @Expose
    var mediaName: String? = null
}
