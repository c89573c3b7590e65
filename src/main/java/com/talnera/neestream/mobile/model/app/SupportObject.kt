/*
 * Immutable support details: four contact strings plus an active flag, compared by value.
 */
package com.talnera.neestream.mobile.model.app

data class SupportObject(
    val active: Boolean,
    val email: String,
    val name: String,
    val phone: String,
    val url: String
)
