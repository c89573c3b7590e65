/*
 * Pairs a nullable language id with a nullable selection flag.
 */
package com.talnera.neestream.mobile.model.language

class LanguageObj {
    var langId: Int? = null
    var langSelection: Boolean? = null
}
