/*
 * Immutable version record holding a code and name, device fields, a message and a forceUpdate
 * flag.
 */
package com.talnera.neestream.mobile.model.app

data class Version(
    val code: Int,
    val deviceName: String,
    val deviceType: Int,
    val forceUpdate: Boolean,
    val message: String,
    val name: String
)
