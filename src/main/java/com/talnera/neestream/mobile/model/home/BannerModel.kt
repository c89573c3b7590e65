/*
 * Describes one banner: name, id, image and redirect URL strings, an advertisement flag and a
 * Medium.
 */
package com.talnera.neestream.mobile.model.home

import com.talnera.neestream.mobile.model.main.Medium

data class BannerModel(
    val advertisement: Boolean,
    val bannerName: String,
    val id: Int,
    val imageUrl: String,
    val mediaObject: Medium,
    val redirectUrl: String
)
