/*
 * Request built on ReqBase, adding optional media and user ids that stay null until assigned.
 */
package com.talnera.neestream.mobile.model.detail

import com.talnera.neestream.mobile.model.base.ReqBase

class ReqCatchUp : ReqBase() {

    var mediaId: Int? = null
    var userId: Int? = null
}
