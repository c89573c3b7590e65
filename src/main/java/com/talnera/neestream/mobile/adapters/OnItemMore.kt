/*
 * Callbacks for a tapped category header or a tapped Medium item.
 */
package com.talnera.neestream.mobile.adapters

import com.talnera.neestream.mobile.model.main.Category
import com.talnera.neestream.mobile.model.main.Medium

interface OnItemMore {
    fun clickHeader(category: Category)
    fun clickItem(singleItem: Medium)
}
