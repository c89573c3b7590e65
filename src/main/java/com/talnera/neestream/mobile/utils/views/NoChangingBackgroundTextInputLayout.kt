/*
 * Keeps the edit text's background color filter unchanged when the layout shows an error or
 * refreshes its drawable state. Each override saves the current filter, lets TextInputLayout do
 * its work, and then puts the saved filter back. This undoes any tint the superclass applies to
 * the field background.
 */
package com.talnera.neestream.mobile.utils.views

import android.content.Context
import android.graphics.ColorFilter
import android.util.AttributeSet
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.textfield.TextInputLayout

class NoChangingBackgroundTextInputLayout : TextInputLayout {

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    /**
     * Null when there is no edit text, no background, or no filter. In the last case, restoring
     * null clears whatever filter the superclass set.
     */
    private val backgroundDefaultColorFilter: ColorFilter?
        get() {
            return if (editText != null && editText!!.background != null) {
                DrawableCompat.getColorFilter(editText!!.background)
            } else null

        }

    override fun setError(error: CharSequence?) {
        val colorFilter = backgroundDefaultColorFilter
        super.setError(error)
        updateBackgroundColorFilter(colorFilter)
    }

    /**
     * Runs on every state change, such as focus or press. The filter must be read before super is
     * called, or the superclass's tint would be saved and restored instead.
     */
    override fun drawableStateChanged() {
        val colorFilter = backgroundDefaultColorFilter
        super.drawableStateChanged()
        updateBackgroundColorFilter(colorFilter)
    }

    private fun updateBackgroundColorFilter(colorFilter: ColorFilter?) {
        if (editText != null) {
            if (editText!!.background != null) {
                editText!!.background.colorFilter = colorFilter
            }
        }
    }
}
