/*
 * Loads a Parse class by name and reports the first row's "media" JSON as Categories under the
 * caller's request code. The server is queried when connected; otherwise the query goes to the
 * local datastore. Both paths pin the rows they get and report any failure or empty result with an
 * empty message.
 */
package com.talnera.neestream.mobile.views

import com.talnera.neestream.mobile.model.main.Categories
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.ConnectivityReceiver
import com.talnera.neestream.mobile.utils.base.BaseAndroidViewModel
import com.google.gson.Gson
import com.parse.FindCallback
import com.parse.ParseObject
import com.parse.ParseQuery

class ParseViewModel(private val restApiListener: RestApiListener) :
    BaseAndroidViewModel() {



    fun fetchFrom(reqCode:Int,table: String){
        // With no connection, the read goes to the local datastore instead of failing.
        if (! ConnectivityReceiver.isConnected()){
            fetchFromLocal(reqCode,table)
            return
        }
        ParseQuery.getQuery<ParseObject>(table).findInBackground(
            FindCallback<ParseObject>{
                results, e ->
                if(e == null && results != null && results.isNotEmpty()){
                    //fetch success
                    ParseObject.pinAllInBackground(results)
                    val category = Gson().fromJson(
                        "${results[0].getString("media")}",
                        Categories::class.java
                    )
                    restApiListener.onParseResponse(
                        reqCode,
                        category
                    )
                }else{
                    // callback for fetch failure

                    restApiListener.onParseError(
                        reqCode,
                        "")
                }
            }
        )
    }
    /**
     * This query finds only rows pinned earlier, for example by fetchFrom or by
     * MainViewModel.categoryDetails on the same class.
     */
    fun fetchFromLocal(reqCode:Int,table: String){
        val query = ParseQuery.getQuery<ParseObject>(table)
        query.fromLocalDatastore()
        query.findInBackground(
            FindCallback<ParseObject>{
                    results, e ->
                if(e == null && results != null && results.isNotEmpty()){
                    //fetch success
                    ParseObject.pinAllInBackground(results)
                    val category = Gson().fromJson(
                        "${results[0].getString("media")}",
                        Categories::class.java
                    )
                    restApiListener.onParseResponse(
                        reqCode,
                        category
                    )
                }else{
                    // callback for fetch failure

                    restApiListener.onParseError(
                        reqCode,
                        "")
                }
            }
        )
    }
}
