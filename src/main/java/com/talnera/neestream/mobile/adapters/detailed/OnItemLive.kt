/*
 * Callback that receives the related live item a user tapped.
 */
package com.talnera.neestream.mobile.adapters.detailed

import com.talnera.neestream.mobile.model.main.Medium

interface OnItemLive {
    fun clickItem(singleItem: Medium)
}
