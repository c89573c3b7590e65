/*
 * Pairs a crew section title with its content text, both non-null.
 */
package com.talnera.neestream.mobile.model.db

data class CrewDetail(
    val content: String,
    val title: String
)
