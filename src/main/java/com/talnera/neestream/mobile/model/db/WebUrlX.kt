/*
 * Type of VideoUrl.webUrl, with the same three fields as WebUrl but kept as a separate class.
 */
package com.talnera.neestream.mobile.model.db

data class WebUrlX(
    val isDrmEnabled: Boolean,
    val isTokenEnabled: Boolean,
    val url: String
)
