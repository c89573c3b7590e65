/*
 * Wraps an ordered, mutable ArrayList of BannerModel entries as one value.
 */
package com.talnera.neestream.mobile.model.home

data class BannerListModel(
    val banners: ArrayList<BannerModel>
)
