/*
 * Holds a code, description and message beside a mutable list of Response entries.
 */
package com.talnera.neestream.mobile.model.home

data class ResUserTracks(
    val code: Int,
    val description: String,
    val message: String,
    val response: ArrayList<Response>
)
