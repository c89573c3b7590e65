/*
 * Immutable version entry with its code, name, device fields, force-update flag and message.
 */
package com.talnera.neestream.mobile.model.account

data class Version(

	val code: Int,

	val deviceName: String,

	val deviceType: Int,

	val forceUpdate: Boolean,

	val message: String,

	val name: String
)
