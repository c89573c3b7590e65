/*
 * Wraps an optional list of subscription entries, which is null unless one is given.
 */
package com.talnera.neestream.mobile.model

data class ResSubscription(
    val list: List<ResSubscriptionData>? = null
)
