/*
 * Receives taps from the show-all rows: either a section's more button or a single media card.
 */
package com.talnera.neestream.mobile.adapters.showall

import com.talnera.neestream.mobile.model.SortedMediaModel
import com.talnera.neestream.mobile.model.main.Medium

interface OnItemAll {
    fun clickHeader(data: SortedMediaModel)
    fun clickItem(singleItem:Medium)
}
