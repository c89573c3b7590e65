/*
 * Holds one stream address with its DRM and token flags.
 */
package com.talnera.neestream.mobile.model.db

data class RokuUrl(
    val isDrmEnabled: Boolean,
    val isTokenEnabled: Boolean,
    val url: String
)
