/*
 * Bundles a string country id, an Int limit and an Int user id.
 */
package com.talnera.neestream.mobile.model.home

data class ReqUserTracks(
    val countryId: String,
    val limit: Int,
    val userId: Int
)
