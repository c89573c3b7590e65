/*
 * Immutable record of one catch-up item: date and time kept as strings, stream and genre names,
 * numeric ids, and poster and video URL strings.
 */
package com.talnera.neestream.mobile.model.detail

data class Catchup(
    val catchupDate: String,
    val catchupTime: String,
    val streamName: String,
    val categoryId: Int,
    val genId: Int,
    val genreName: String,
    val mediaId: Int,
    val posterUrl: String,
    val title: String,
    val videoUrl: String
)
