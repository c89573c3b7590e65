/*
 * Mutable category filter entry. Each new instance starts checked, with an empty name and a zero
 * id.
 */
package com.talnera.neestream.mobile.model

class SearchFilterModel {

    var catId: Int = 0
    var name: String = ""
    var isChecked = true

}
