/*
 * Pairs a media id with an Int playhead; Gson fills each from its annotated key.
 */
package com.talnera.neestream.mobile.model.detail

import com.google.gson.annotations.SerializedName

data class ResponsePlayHead(
    @SerializedName("mediaid")
    val mediaid: Int,
    @SerializedName("playhead")
    val playhead: Int
)
