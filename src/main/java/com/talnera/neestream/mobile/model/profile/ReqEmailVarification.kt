/*
 * Gson request body: emailId is written under the JSON key "email", userId under "userId".
 */
package com.talnera.neestream.mobile.model.profile

import com.google.gson.annotations.SerializedName

data class ReqEmailVarification(
    @SerializedName("email")
    val emailId: String,
    @SerializedName("userId")
    val userId: Int
)
