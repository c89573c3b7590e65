/*
 * Same fields as IosUrl in a separate type; equality compares all three.
 */
package com.talnera.neestream.mobile.model.db

data class IosUrlX(
    val isDrmEnabled: Boolean,
    val isTokenEnabled: Boolean,
    val url: String
)
