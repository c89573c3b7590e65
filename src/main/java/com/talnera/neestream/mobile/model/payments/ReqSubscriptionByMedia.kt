/*
 * Holds a request's media and user ids as mutable fields, inheriting ReqBase.
 */
package com.talnera.neestream.mobile.model.payments

import com.talnera.neestream.mobile.model.base.ReqBase

data class ReqSubscriptionByMedia(var mediaId:Int, var userId:Int):ReqBase()
