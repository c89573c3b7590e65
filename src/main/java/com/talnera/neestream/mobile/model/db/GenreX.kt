/*
 * Same id-and-name shape as Genre, yet a separate, non-interchangeable type.
 */
package com.talnera.neestream.mobile.model.db

data class GenreX(
    val id: Int,
    val name: String
)
