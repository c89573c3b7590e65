/*
 * Callback that FavouriteAdapter calls with a tapped row's media item.
 */
package com.talnera.neestream.mobile.adapters.favourite

import com.talnera.neestream.mobile.model.main.Medium

interface OnItem {
    fun clickListener(media: Medium)
}
