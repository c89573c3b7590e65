/*
 * Maintenance state: an active flag, a backIn count, a message and support details.
 */
package com.talnera.neestream.mobile.model.account

data class Maintenance(
  val active: Boolean,
  val backIn: Int,
  val message: String,
  val supportObject: SupportObject
)
