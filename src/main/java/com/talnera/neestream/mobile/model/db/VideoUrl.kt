/*
 * Groups nullable URL objects for each platform, each null until set; outside this class, only
 * androidUrl can be assigned, while the other three are read-only.
 */
package com.talnera.neestream.mobile.model.db

class VideoUrl {
    var androidUrl: AndroidUrlX? = null

    var iosUrl: IosUrlX? = null
        private set

    var rokuUrl: RokuUrlX? = null
        private set

    var webUrl: WebUrlX? = null
        private set

}
