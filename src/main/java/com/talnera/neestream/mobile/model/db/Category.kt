/*
 * Named category with content type, external flag and a list of Media items.
 */
package com.talnera.neestream.mobile.model.db

data class Category(
    val contentType: Int,
    val id: Int,
    val isExternal: Boolean,
    val media: List<Media>,
    val name: String
)
