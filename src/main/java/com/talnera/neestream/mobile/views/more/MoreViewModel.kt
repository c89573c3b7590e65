/*
 * Loads the "more" contents from a Parse server whose address and app id are read from values
 * stored in TinyDB. getMoreData first checks that all three stored keys exist. If any is missing,
 * it reports an error at once and never queries. Otherwise it sets up the Parse instance and
 * queries MORE_CONTENTS in the background. The result or failure reaches restApiListener later,
 * tagged with the caller's reqCode so the caller can tell responses apart.
 */
package com.talnera.neestream.mobile.views.more

import android.content.Context
import android.util.Base64

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.TinyDB
import com.talnera.neestream.mobile.utils.base.BaseAndroidViewModel
import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery

/*
* loads the "more" contents from Parse
* */
class MoreViewModel(private val restApiListener: RestApiListener) : BaseAndroidViewModel() {

    fun getMoreData(reqCode: Int, context: Context) {
        var data = TinyDB(context)
        if(data.isValidKey("objectId") && data.isValidKey("parseUrl") && data.isValidKey("apiKey")) {
            var objectId = data.getString("objectId")
            var parseUrl = data.getString("parseUrl")
            var appKey = data.getString("apiKey")
            // The stored apiKey is Base64 text; it is decoded and read as UTF-8 to give the app id
            // passed to Parse.
            val encodeValue = Base64.decode(appKey, Base64.DEFAULT)
            var appId =  java.lang.String(encodeValue, java.nio.charset.Charset.forName("UTF-8")).toString()
            // A trailing slash is added to the stored server URL before the Parse instance is set
            // up.
            DataRepository.initializeParseInstance(context, parseUrl + "/",  appId)
            var query: ParseQuery<ParseObject>

            query = ParseQuery.getQuery("MORE_CONTENTS")

            query.findInBackground(object : FindCallback<ParseObject> {
                override fun done(objects: MutableList<ParseObject>?, e: ParseException?) {
                    // Only the first row of MORE_CONTENTS is used and pinned to the local
                    // datastore; a failed or empty result is reported as an error.
                    if (e == null && objects != null && objects.size != 0) {

                        objects[0].pinInBackground()
                        restApiListener.onParseResponse(reqCode, objects[0])
                        print(objects[0])
                    } else {
                        print(e)
                        // Both a query exception and an empty result produce the same generic
                        // message from resources.
                        restApiListener.onParseError(reqCode, context.getString(R.string.something_went_wrong))
                    }
                }

            })
        }else {
            restApiListener.onParseError(reqCode, "Couldn't find any user info.")
        }

    }
}
