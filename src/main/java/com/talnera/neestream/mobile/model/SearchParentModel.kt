/*
 * Groups child entries under an id and title. The list starts empty, never null, so callers can
 * add to it directly.
 */
package com.talnera.neestream.mobile.model

class SearchParentModel {
    var id: String = ""
    var title: String = ""
    var childList: ArrayList<SearchChildModel> = ArrayList()
}
