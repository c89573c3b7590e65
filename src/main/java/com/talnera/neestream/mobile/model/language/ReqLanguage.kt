/*
 * Groups a user id with an initially empty, mutable LanguageObj list.
 */
package com.talnera.neestream.mobile.model.language

class ReqLanguage {
    var userId: Int? = null

    val languages: ArrayList<LanguageObj> = ArrayList()
    val id: Int? = null
}
