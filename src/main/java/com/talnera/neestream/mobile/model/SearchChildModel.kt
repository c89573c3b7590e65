/*
 * Mutable holder for a child item's id, name and category number, defaulting to empty strings and
 * zero.
 */
package com.talnera.neestream.mobile.model

class SearchChildModel {

    var id: String = ""
    var name: String = ""
    var catId: Int = 0
}
