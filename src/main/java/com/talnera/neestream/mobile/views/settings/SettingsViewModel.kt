/*
 * Loads the country list from the Parse class "countryCodes" in the background and hands it to the
 * RestApiListener under the caller's request code. Gson parses the "values" JSON array of the
 * first returned object into Country items, and the fetched objects are also pinned to the local
 * datastore. A query error or an empty result is reported through onParseError with a localized
 * generic message.
 */
package com.talnera.neestream.mobile.views.settings

import android.content.Context
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.settings.Country
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.base.BaseAndroidViewModel
import com.google.gson.Gson
import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery

class SettingsViewModel(private val restApiListener: RestApiListener) : BaseAndroidViewModel() {

    fun getCountries(code: Int, context: Context) {
        val query = ParseQuery.getQuery<ParseObject>("countryCodes")
        query.findInBackground(object : FindCallback<ParseObject> {
            override fun done(objects: MutableList<ParseObject>?, e: ParseException?) {

                if (e == null) {
                    if (objects != null && objects.size != 0) {

                        ParseObject.pinAllInBackground(objects)
                        // Only objects[0] is read; any further rows are pinned but otherwise
                        // ignored.
                        val countries = Gson().fromJson(objects[0].getJSONArray("values").toString(), Array<Country>::class.java).toList()
                        restApiListener.onParseResponse(code, countries)

                    } else {
                        print(e)
                        restApiListener.onParseError(code,context.getString(R.string.something_went_wrong))
                    }
                } else {
                    print(e)
                    restApiListener.onParseError(code,context.getString(R.string.something_went_wrong))
                }
            }
        })

    }
}
