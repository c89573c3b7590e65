/*
 * Callback that receives the Medium a search row was tapped for.
 */
package com.talnera.neestream.mobile.adapters.search

import com.talnera.neestream.mobile.model.main.Medium

interface OnItem {
    fun clickListener(media: Medium)
}
