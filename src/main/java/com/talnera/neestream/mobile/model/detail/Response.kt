/*
 * Holds a list of MediaDetail entries as one immutable value.
 */
package com.talnera.neestream.mobile.model.detail

data class Response(
    val mediaDetails: List<MediaDetail>
)
