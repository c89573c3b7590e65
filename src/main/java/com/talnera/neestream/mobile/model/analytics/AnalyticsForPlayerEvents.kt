/*
 * Carries one player analytics event as nullable, Gson-annotated fields whose JSON keys match the
 * property names. toString builds the JSON text by hand instead of through Gson. It also writes
 * uuid, deviceType and timeZone, which are not declared in this class.
 */
package com.talnera.neestream.mobile.model.analytics

import com.talnera.neestream.mobile.model.base.ReqBase
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AnalyticsForPlayerEvents : ReqBase() {

    @SerializedName("event")
    @Expose
    var event: String? = null
    @SerializedName("duration")
    @Expose
    var duration: Long? = null
    @SerializedName("timestamp")
    @Expose
    var timestamp: String? = null
    @SerializedName("eventstart")
    @Expose
    var eventstart: Long? = null
    @SerializedName("playhead")
    @Expose
    var playhead: Long? = null
    @SerializedName("playername")
    @Expose
    var playername: String? = null
    @SerializedName("os")
    @Expose
    var os: String? = null
    @SerializedName("osversion")
    @Expose
    var osversion: String? = null
    @SerializedName("playerversion")
    @Expose
    var playerversion: String? = null
    @SerializedName("userid")
    @Expose
    var userid: Int? = null
    @SerializedName("mediaid")
    @Expose
    var mediaid: Int? = null
    @SerializedName("contenttypeid")
    @Expose
    var contenttypeid: Int? = null
    @SerializedName("categoryid")
    @Expose
    var categoryid: Int? = null

    override fun toString(): String {
        // Every value is quoted, so duration 1500 is written as "1500" and a null playhead as
        // "null". uuid is written under the key deviceid, and the keys follow their own order
        // rather than the field order.
        return "{\"event\":\"" +event + "\",\"duration\":\""+duration+"\",\"timestamp\":\""+timestamp+"\",\"eventstart\":\""+eventstart+"\",\"playhead\":\""+playhead+"\",\"playername\":\""+playername+"\",\"os\":\""+os+"\",\"osversion\":\""+osversion+"\",\"deviceid\":\""+uuid+"\",\"userid\":\""+userid+"\",\"playerversion\":\""+playerversion+"\",\"devicetype\":\""+deviceType+"\",\"timeZone\":\""+timeZone+ "\",\"mediaid\":\""+mediaid+ "\",\"contenttypeid\":\""+contenttypeid+ "\",\"categoryid\":\""+categoryid+ "\"}"
    }

}
