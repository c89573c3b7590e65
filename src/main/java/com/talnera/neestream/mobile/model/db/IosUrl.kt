/*
 * iOS stream URL with DRM and token flags; all fields are read-only.
 */
package com.talnera.neestream.mobile.model.db

data class IosUrl(
    val isDrmEnabled: Boolean,
    val isTokenEnabled: Boolean,
    val url: String
)
