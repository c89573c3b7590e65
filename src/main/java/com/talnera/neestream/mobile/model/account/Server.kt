/*
 * Data holder for a server entry, with its id, url and description.
 */
package com.talnera.neestream.mobile.model.account

data class Server(

    val description: String,
    val id: Int,
    val url: String
)
