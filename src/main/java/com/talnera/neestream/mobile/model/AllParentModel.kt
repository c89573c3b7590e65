/*
 * Immutable title and url pair, compared by value as a data class.
 */
package com.talnera.neestream.mobile.model

data class AllParentModel(val title: String, val url: String)
