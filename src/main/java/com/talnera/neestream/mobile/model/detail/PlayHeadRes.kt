/*
 * Response envelope read by Gson: a numeric code, description and message, plus a list of
 * ResponsePlayHead entries.
 */
package com.talnera.neestream.mobile.model.detail

import com.google.gson.annotations.SerializedName

data class PlayHeadRes(
    @SerializedName("code")
    val code: Int,
    @SerializedName("description")
    val description: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("response")
    val response: List<ResponsePlayHead>
)
