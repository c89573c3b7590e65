/*
 * Records a user's screen-view analytics event with userid, screen and timestamp, serialized by a
 * hand-written toString.
 */
package com.talnera.neestream.mobile.model.analytics

import com.talnera.neestream.mobile.model.base.ReqBase
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AnalyticsForUserEvents  : ReqBase(){

    @SerializedName("userid")
    @Expose
    var userid: Int? = null
    @SerializedName("screen")
    @Expose
    var screen: String? = null
    @SerializedName("timestamp")
    @Expose
    var timestamp: String? = null



    override fun toString(): String {
        // Every value is quoted, so userid 7 is written as "7" and a null screen as "null". uuid
        // is written under the key deviceid.
        return "{\"devicetype\":\""+deviceType+"\",\"deviceid\":\""+uuid+"\",\"userid\":\""+userid+"\",\"screen\":\""+screen+"\",\"timestamp\":\""+timestamp+"\",\"timeZone\":\""+timeZone+"\"}"
    }

}
