/*
 * Request body pairing an OTP with country and user ids, inheriting ReqBase; Gson uses the
 * annotated keys.
 */
package com.talnera.neestream.mobile.model.profile

import com.talnera.neestream.mobile.model.base.ReqBase
import com.google.gson.annotations.SerializedName

data class ReqOtpVerify(
    @SerializedName("otp")
    val otp: String,
    @SerializedName("countryId")
    val countryId: String,
    @SerializedName("userId")
    val userId: Int
) : ReqBase()
