/*
 * Immutable contact record of four plain strings, compared field by field.
 */
package com.talnera.neestream.mobile.model.account

data class Contact(
  val email: String,
  val name: String,
  val phone: String,
  val url: String
)
