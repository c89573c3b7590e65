/*
 * Callback the plan adapters fire with a tapped pack's data.
 */
package com.talnera.neestream.mobile.adapters.myplan

import com.talnera.neestream.mobile.model.ResSubscriptionData

interface OnSubscription {
    fun onSubscriptionClick(resSubscriptionData: ResSubscriptionData)
}
