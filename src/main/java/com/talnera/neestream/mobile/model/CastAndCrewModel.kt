/*
 * Cast or crew entry held as two nullable strings, both unset by default.
 */
package com.talnera.neestream.mobile.model

class CastAndCrewModel {
    var castInfo: String? = null
    var castTitle: String? = null
}
