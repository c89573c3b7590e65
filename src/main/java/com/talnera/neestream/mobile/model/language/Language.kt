/*
 * Mutable language record; isChecked starts false while every other field starts null.
 */
package com.talnera.neestream.mobile.model.language

class Language {
    var langId :Int? = null
    var langName :String? = null
    var langAbbr :String? = null
    var activeStatus :Int? = null
    var isChecked = false
}
