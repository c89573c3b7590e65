/*
 * Callback contract that hands a tapped Medium to its listener.
 */
package com.talnera.neestream.mobile.adapters.showall

import com.talnera.neestream.mobile.model.main.Medium

interface OnItem {
    fun clickListener(media: Medium)
}
