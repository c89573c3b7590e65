/*
 * Immutable value holding four contact strings; equality compares all of them.
 */
package com.talnera.neestream.mobile.model.app

data class Contact(
    val email: String,
    val name: String,
    val phone: String,
    val url: String
)
