/*
 * Package record where expire stays a raw string, separate from the remainingDays count.
 */
package com.talnera.neestream.mobile.model.account

data class PackageObject(
  val active: Boolean,
  val description: String,
  val expire: String,
  val id: Int,
  val name: String,
  val price: Double,
  val remainingDays: Int
)
