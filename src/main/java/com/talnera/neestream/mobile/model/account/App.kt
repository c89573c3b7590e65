/*
 * Immutable app configuration record with string text and URL fields, a nested Contact, two
 * integer settings and a list of Version entries. Being a data class, it compares and copies by
 * value.
 */
package com.talnera.neestream.mobile.model.account

data class App(
    val about: String,
    val analyticsUrl: String,
    val contact: Contact,
    val description: String,
    val faq: String,
    val forgetPasswordUrl: String,
    val mailVerifactionUrl: String,
    val playerFlux: Int,
    val privacy: String,
    val termsOfService: String,
    val title: String,
    val userActivities: Int,
    val version: List<com.talnera.neestream.mobile.model.account.Version>
)
