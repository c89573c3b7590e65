/*
 * Every item, the first included, gets the same top inset; the other sides are left untouched.
 */
package com.talnera.neestream.mobile.utils.views

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Puts the given space above every item.
 */
class TopPaddingDecoration(private val padding: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = padding
    }
}
