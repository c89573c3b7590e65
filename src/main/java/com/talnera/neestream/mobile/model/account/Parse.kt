/*
 * Holds the apiKey, objectId and parseUrl strings together as one comparable value.
 */
package com.talnera.neestream.mobile.model.account

data class Parse(
  val apiKey: String,
  val objectId: String,
  val parseUrl: String
)
