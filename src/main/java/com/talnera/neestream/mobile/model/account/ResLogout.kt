/*
 * Data holder for a logout result, with a code, two message texts and an untyped response.
 */
package com.talnera.neestream.mobile.model.account

data class ResLogout(

    val code: Int,
    val description: String,
    val message: String,
    val response: Any,
)
