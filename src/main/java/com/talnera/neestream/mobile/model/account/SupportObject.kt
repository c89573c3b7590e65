/*
 * Holds support contact details: an active flag plus email, name, phone and URL.
 */
package com.talnera.neestream.mobile.model.account

data class SupportObject(

	val active: Boolean,

	val email: String,

	val name: String,

	val phone: String,

	val url: String
)
