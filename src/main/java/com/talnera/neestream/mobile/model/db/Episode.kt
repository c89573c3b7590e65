/*
 * Episode with id, name, content type and exactly one MediaX.
 */
package com.talnera.neestream.mobile.model.db

data class Episode(
    val contentType: Int,
    val id: Int,
    val media: MediaX,
    val name: String
)
