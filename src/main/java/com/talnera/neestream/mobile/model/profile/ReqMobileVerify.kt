/*
 * Request body for a mobile number, inheriting ReqBase; Gson writes each field under its annotated
 * key.
 */
package com.talnera.neestream.mobile.model.profile

import com.talnera.neestream.mobile.model.base.ReqBase
import com.google.gson.annotations.SerializedName

data class ReqMobileVerify(
    @SerializedName("countryCode")
    val countryCode: String,
    @SerializedName("mobileNumber")
    val mobileNumber: String,
    @SerializedName("userId")
    val userId: Int
) : ReqBase()
