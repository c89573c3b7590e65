package com.talnera.neestream.mobile.views.account

import retrofit2.Call

/**
 * Empty body, so any call resolving to this overload never sends the request and never invokes a
 * callback.
 */
private fun <T : Any?> Call<T>.enqueue(any: Any) {
}
