/*
 * Holds one URL string with flags for DRM and token use.
 */
package com.talnera.neestream.mobile.model.db

data class WebUrl(
    val isDrmEnabled: Boolean,
    val isTokenEnabled: Boolean,
    val url: String
)
