/*
 * Root configuration object that pairs App settings with a Maintenance value.
 */
package com.talnera.neestream.mobile.model.app

data class AppConfig(

	val app: App,

	val maintenance: Maintenance
)
