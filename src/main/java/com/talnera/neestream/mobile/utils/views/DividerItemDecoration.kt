/*
 * getItemOffsets reserves room after a child and onDraw paints the divider into that room; both
 * ask hasDivider, so reserved space and drawing always match.
 */
package com.talnera.neestream.mobile.utils.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the theme's list divider after each item, across a vertical list or down a horizontal
 * one; after the last item only when showLastDivider is set.
 */
class DividerItemDecoration(context: Context, private val orientation: Int, private val showLastDivider: Boolean) :
    RecyclerView.ItemDecoration() {

    /**
     * Read once from the theme, and the TypedArray is recycled; a theme without listDivider leaves
     * divider null, and then no space or drawing is added.
     */
    private val divider = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run {
        val drawable = getDrawable(0)
        recycle()
        drawable
    }

    /**
     * With 5 items and showLastDivider false, positions 0 to 3 qualify and position 4 does not.
     */
    private fun hasDivider(view: View, parent: RecyclerView, state: RecyclerView.State) =
        divider != null && (showLastDivider || parent.getChildAdapterPosition(view) < state.itemCount - 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasDivider(view, parent, state)) return
        // Vertical lists get room below the child, the drawable's height; horizontal lists get
        // room to its right, the drawable's width.
        if (orientation == RecyclerView.VERTICAL) outRect.set(0, 0, 0, divider!!.intrinsicHeight)
        else outRect.set(0, 0, divider!!.intrinsicWidth, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent, state)) continue
            if (orientation == RecyclerView.VERTICAL)
                // Spans the list's width inside its padding, from the child's bottom edge down by
                // the divider's height.
                divider!!.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight, child.bottom + divider.intrinsicHeight)
            else
                divider!!.setBounds(child.right, parent.paddingTop, child.right + divider.intrinsicWidth, parent.height - parent.paddingBottom)
            divider.draw(c)
        }
    }
}
