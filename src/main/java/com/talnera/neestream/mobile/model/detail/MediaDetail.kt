/*
 * Pairs a catch-up date and stream name with its Catchup entries; isTokenEnabled is held as a
 * String.
 */
package com.talnera.neestream.mobile.model.detail

data class MediaDetail(
    val catchupDate: String,
    val streamName: String,
    val isTokenEnabled: String,
    val catchupList: List<Catchup>,

    )
