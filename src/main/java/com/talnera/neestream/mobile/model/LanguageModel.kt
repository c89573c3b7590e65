/*
 * Selectable language entry with an empty name, unchecked by default.
 */
package com.talnera.neestream.mobile.model

class LanguageModel {
    var name: String = ""
    var isChecked: Boolean = false
}
