/*
 * One registered device: its ids, device and screen type codes with their names, and its last
 * login.
 */
package com.talnera.neestream.mobile.model

data class ResDevices(
    val deviceId: Int,
    val deviceType: Int,
    val deviceTypeName: String,
    val macId: String,
    val screenType: Int,
    val screenTypeName: String,
    val lastLogin: String,
    val uuid: String
)
