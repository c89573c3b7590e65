/*
 * Genre as id and name; data class equality compares both fields.
 */
package com.talnera.neestream.mobile.model.db

data class Genre(
    val id: Int,
    val name: String
)
