/*
 * Bundles an App, a Maintenance status and a list of Server entries.
 */
package com.talnera.neestream.mobile.model.account

data class DeviceConfig(
  val app: App,
  val maintenance: Maintenance,
  val servers: List<Server>
)
