/*
 * Callbacks for REST and Parse results and errors, each tagged with the caller's request code.
 */
package com.talnera.neestream.mobile.repository

interface RestApiListener {

    fun onResponse(requestCode: Int, model: Any)

    fun onError(requestCode: Int, msg: String)

    fun onParseError(requestCode: Int, error: String)

    fun onParseResponse(requestCode: Int, model: Any)
}
