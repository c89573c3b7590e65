/*
 * Groups app-wide texts such as description, FAQ and privacy with nested settings. The version
 * list uses this package's Version, not model.account.Version.
 */
package com.talnera.neestream.mobile.model.app

data class App(

	val analyticsDetails: AnalyticsDetails,
	val contact: Contact,
	val counter: Counter,
	val description: String,
	val faq: String,
	val fingerPrint: FingerPrint,
	val privacy: String,
	val title: String,
	val tokenTime: TokenTime,
	val playerLogo : PlayerLogo,
	val version: List<Version>
)
