/*
 * Callbacks the season lists use to report a tapped episode with its full episode list, or a
 * tapped category header.
 */
package com.talnera.neestream.mobile.adapters.player

import com.talnera.neestream.mobile.model.main.Category
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.model.more.Episode

interface OnItemSeason {
    fun clickItem(singleItem: Medium, itemsList: List<Episode>)
    fun clickHeader(category: Category)
}
