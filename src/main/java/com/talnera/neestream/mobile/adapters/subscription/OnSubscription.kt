/*
 * Callback interface that receives one ResSubscripitionBymedia.PackageObject for each subscription
 * click.
 */
package com.talnera.neestream.mobile.adapters.subscription

import com.talnera.neestream.mobile.model.payments.ResSubscripitionBymedia

interface OnSubscription {
    fun onSubscriptionClick(item : ResSubscripitionBymedia.PackageObject)
}
