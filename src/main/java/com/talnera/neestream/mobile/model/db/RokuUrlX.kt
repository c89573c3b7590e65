/*
 * Holds a nullable stream address and DRM and token flags, which only this class can set.
 */
package com.talnera.neestream.mobile.model.db

class RokuUrlX {
    var isDrmEnabled: Boolean? = null
        private set

    var isTokenEnabled: Boolean? = null
        private set

    var url: String? = null
        private set
}
