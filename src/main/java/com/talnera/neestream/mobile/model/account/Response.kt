/*
 * Immutable user profile record, held as the response inside ResProfileUpdate. The list types
 * allow null elements, and country is typed Any, so it accepts any JSON value.
 */
package com.talnera.neestream.mobile.model.account

data class Response(

    val active: Boolean,
    val apiKey: String,
    val applicableIds: List<Int?>,
    val avatar: String,
    val country: Any,
    val email: Email,
    val favourites: List<Int?>,
    val firstName: String,
    val id: Int,
    val lastName: String,
    val name: String,
    val objectId: String,
    val packageObject: List<PackageObject?>,
    val parseUrl: String,
    val parse: Parse,
    val phone: Phone,
    val zip: String,
    val deviceLimitExceed: Boolean
)
