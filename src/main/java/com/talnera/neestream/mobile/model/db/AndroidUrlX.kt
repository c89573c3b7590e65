/*
 * Mutable nullable stream fields; isDrmEnabled can be set only inside this class.
 */
package com.talnera.neestream.mobile.model.db

class AndroidUrlX {
    var streamName: String? = null
    var isDrmEnabled: Boolean? = null
        private set
    var isTokenEnabled: Boolean? = null
    var url: String? = null
}
