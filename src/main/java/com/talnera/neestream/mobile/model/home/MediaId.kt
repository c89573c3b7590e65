/*
 * Pairs a media id with a Double playhead, where ResponsePlayHead uses an Int.
 */
package com.talnera.neestream.mobile.model.home

data class MediaId(
    val mediaId: Int,
    val playhead: Double
)
