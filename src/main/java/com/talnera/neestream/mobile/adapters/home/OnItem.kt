/*
 * Callbacks for taps on a category header or a single media item.
 */
package com.talnera.neestream.mobile.adapters.home

import com.talnera.neestream.mobile.model.main.Category
import com.talnera.neestream.mobile.model.main.Medium

interface OnItem {
    fun clickHeader(category: Category)
    fun clickItem(singleItem: Medium)
}
