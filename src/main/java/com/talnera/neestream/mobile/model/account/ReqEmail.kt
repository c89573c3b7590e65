/*
 * Single-field value carrying an emailId string, compared by value as a data class.
 */
package com.talnera.neestream.mobile.model.account

data class ReqEmail(
  val emailId: String
)
