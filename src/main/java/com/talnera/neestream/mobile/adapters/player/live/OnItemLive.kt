/*
 * Callback that LiveTvRelatedAdapter invokes with the Medium behind a tapped channel card.
 */
package com.talnera.neestream.mobile.adapters.player.live

import com.talnera.neestream.mobile.model.main.Medium

interface OnItemLive {
    fun clickItem(singleItem: Medium)
}
