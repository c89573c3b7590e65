/*
 * Immutable request pairing a userId string with a uuid string, compared by value.
 */
package com.talnera.neestream.mobile.model.account

data class ReqLogout(val userId: String, val uuid: String)
