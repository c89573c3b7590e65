/*
 * One section of a grouped listing: a header title with its AllParentModel items. The empty
 * constructor leaves both fields null.
 */
package com.talnera.neestream.mobile.model

class AllChildModel {
    var headerTitle: String? = null
    var allItemsInSection: ArrayList<AllParentModel>? = null
    constructor(){}
    constructor(headerTitle: String, allItemsInSection: ArrayList<AllParentModel>) {
        this.headerTitle = headerTitle
        this.allItemsInSection = allItemsInSection
    }
}
