/*
 * Response envelope with code, description and message, like PlayHeadRes, but wrapping a single
 * Response object.
 */
package com.talnera.neestream.mobile.model.detail

data class ResCatchUp(
    val code: Int,
    val description: String,
    val message: String,
    val response: Response
)
