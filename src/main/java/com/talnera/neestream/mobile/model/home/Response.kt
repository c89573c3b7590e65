/*
 * Gives one group an id and name, and lists its MediaId entries in order.
 */
package com.talnera.neestream.mobile.model.home

data class Response(
    val id: Int,
    val mediaIds: List<MediaId>,
    val name: String
)
