/*
 * Base for request models: each instance reads, at construction, the app time zone, a stored
 * "UUID" string, Android device type and default locale country.
 */
package com.talnera.neestream.mobile.model.base

import com.talnera.neestream.mobile.App
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.utils.TinyDB
import java.util.Locale

abstract class ReqBase {
    internal val timeZone = App.TIME_ZONE
    internal val uuid = TinyDB(App.instance).getString("UUID").toString()
    internal val deviceType = AppConstants.DEVICE_TYPE_ANDROID
    internal var isoCode: String? = Locale.getDefault().country
}
