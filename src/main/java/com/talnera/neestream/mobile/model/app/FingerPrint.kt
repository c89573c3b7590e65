/*
 * Immutable fingerprint display settings: colours and opacities kept as strings, plus two integer
 * times and an enable flag.
 */
package com.talnera.neestream.mobile.model.app

data class FingerPrint(
    val backgroundColor: String,
    val backgroundOpacity: String,
    val hideTime: Int,
    val isFingerprintEnabled: Boolean,
    val relayTime: Int,
    val textColor: String,
    val textOpacity: String
)
