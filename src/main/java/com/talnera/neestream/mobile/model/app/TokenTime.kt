/*
 * Immutable integer times for liveTv, vod and catchup, compared by value.
 */
package com.talnera.neestream.mobile.model.app

data class TokenTime(
    val liveTv: Int,
    val vod: Int,
    val catchup: Int
)
