package com.talnera.neestream.mobile.model

/**
 * One row of the settings list; viewType 0 marks a row whose icon is hidden.
 */
class UserSettingsModel {
    var id: Int = 0
    var title: String? = null
    var drawable: Int? = null
    /**
     * Defaults to 1, so a row shows its icon unless viewType is set to 0.
     */
    var viewType: Int = 1
}
