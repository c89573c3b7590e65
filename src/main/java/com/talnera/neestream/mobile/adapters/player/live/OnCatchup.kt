/*
 * Callback that LiveChildAdapter invokes with the Catchup behind a tapped card.
 */
package com.talnera.neestream.mobile.adapters.player.live

import com.talnera.neestream.mobile.model.detail.Catchup

interface OnCatchup {
    fun onItemClicked(catchup: Catchup)
}
