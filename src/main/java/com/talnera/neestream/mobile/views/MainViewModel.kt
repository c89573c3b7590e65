/*
 * Runs Parse queries and sends the results to the RestApiListener given at construction.
 * categoryDetails uses the server URL and key from AppConstants. It reads ALL_CONTENTS, pins the
 * rows locally and reports the first row's "media" JSON as Categories under code 0. getAppConfig
 * uses server details saved in TinyDB instead. It reads App_Config, reports the first row as a
 * ParseObject and saves that row's "config" string to TinyDB. Each failure reaches onParseError
 * with a message.
 */
package com.talnera.neestream.mobile.views

import android.content.Context
import android.util.Base64
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.main.Categories
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.TinyDB
import com.talnera.neestream.mobile.utils.base.BaseAndroidViewModel
import com.google.gson.Gson
import com.parse.FindCallback
import com.parse.ParseObject
import com.parse.ParseQuery
import java.nio.charset.Charset

class MainViewModel(private val restApiListener: RestApiListener) :
    BaseAndroidViewModel() {

    fun categoryDetails(context: Context) {
        // Uses the fixed URL and client key, unlike getAppConfig, which takes both from TinyDB.
        DataRepository.initializeParseInstance(
            context,
            AppConstants.PARSE_URL,
            AppConstants.PARSE_CLIENT_KEY
        )
        ParseQuery.getQuery<ParseObject>("ALL_CONTENTS").findInBackground(
            FindCallback<ParseObject> { list, e ->
                if (e == null && list != null && list.size != 0) {
                    // Pinning stores the rows in the Parse local datastore, so a later
                    // fromLocalDatastore query on this class can return them, as in
                    // ParseViewModel.fetchFromLocal.
                    ParseObject.pinAllInBackground(list)
                    // Only the first row's "media" string is read. Any other rows are pinned but
                    // not reported.
                    val category = Gson().fromJson(
                        list[0].getString("media"),
                        Categories::class.java
                    )
                    restApiListener.onParseResponse(
                        0,
                        category
                    )
                } else {
                    // e is null when the query succeeded but returned no rows, so null may be
                    // printed.
                    print(e)
                    restApiListener.onParseError(
                        0,
                        context.getString(R.string.something_went_wrong)
                    )
                }
            }
        )
    }

    fun getAppConfig(reqCode: Int, context: Context) {
        val tinyDB = TinyDB(context)
        // All three keys must be present. If any is missing, no query runs and the error below is
        // reported at once.
        if (tinyDB.isValidKey("objectId") &&
            tinyDB.isValidKey("parseUrl")&&
            tinyDB.isValidKey("apiKey")
        ) {
            val objectId         = tinyDB.getString("objectId")
            val parseUrl         = tinyDB.getString("parseUrl")
            // The key is stored as Base64 text and decoded here into a UTF-8 string.
            val apiKey           = String(Base64.decode(tinyDB.getString("apiKey"), Base64.DEFAULT), Charset.forName("UTF-8"))

            DataRepository.initializeParseInstance(
                context,
                "$parseUrl/",
                apiKey
            )
            ParseQuery.getQuery<ParseObject>("App_Config").findInBackground(
                FindCallback<ParseObject> {
                        list, e ->
                    if (e == null && list.isNotEmpty()) {
                        // Only the first App_Config row is used.
                        list[0].pinInBackground()
                        // The listener is called before the config string is saved, so code in the
                        // callback that reads TINY_APP_CONFIG still sees the earlier value.
                        restApiListener.onParseResponse(reqCode,list[0])
                        val configObject = list[0]
                        // If the row has no "config" value, the template stores the text "null".
                        tinyDB.putString(
                            AppConstants.TINY_APP_CONFIG,
                            "${configObject.getString("config")}"
                        )
                    } else {
                        // A failed query or an empty result reaches the listener as an error.
                        print(e)
                        restApiListener.onParseError(reqCode, context.getString(R.string.something_went_wrong))
                    }
                }
            )
        } else {
            restApiListener.onParseError(reqCode, "Couldn't find any user info.")
        }
    }
}
