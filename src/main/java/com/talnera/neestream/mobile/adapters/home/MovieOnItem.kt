/*
 * Callbacks for the movie rows: clickItem receives one media item, and clickHeader receives a
 * whole section.
 */
package com.talnera.neestream.mobile.adapters.home

import com.talnera.neestream.mobile.model.SortedMediaModel
import com.talnera.neestream.mobile.model.main.Medium

interface MovieOnItem {
    fun clickItem(singleItem: Medium)
    fun clickHeader(category: SortedMediaModel)
}
