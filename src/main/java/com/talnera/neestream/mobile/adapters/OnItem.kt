/*
 * Callback a settings list uses to report which UserSettingsModel row was tapped.
 */
package com.talnera.neestream.mobile.adapters

import com.talnera.neestream.mobile.model.UserSettingsModel

interface OnItem {
    fun clickListener(settingsModel: UserSettingsModel)
}
