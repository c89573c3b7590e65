/*
 * Immutable logo entry that pairs a position id and URL string with a status flag.
 */
package com.talnera.neestream.mobile.model.app

data class PlayerLogo(
    val positionId: Int,
    val logoUrl: String,
    val status: Boolean
)
