/*
 * Phone record whose mobile field is typed Any, so readers must cast it.
 */
package com.talnera.neestream.mobile.model.account

data class Phone(
  val code: String,
  val mobile: Any,
  val verified: Boolean
)
