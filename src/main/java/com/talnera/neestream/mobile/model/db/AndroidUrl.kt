/*
 * Android stream URL with DRM and token flags; only the URL can be reassigned.
 */
package com.talnera.neestream.mobile.model.db

data class AndroidUrl(
    val isDrmEnabled: Boolean,
    val isTokenEnabled: Boolean,
    var url: String
)
