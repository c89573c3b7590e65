/*
 * Both hooks set the same typeface, so text is measured and drawn with one font and its width
 * matches what is rendered.
 */
package com.talnera.neestream.mobile.utils.views

import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Sets text in the typeface loaded from the named font asset.
 */
class TypefaceSpan(context: Context, typefaceName: String) : MetricAffectingSpan() {
    /**
     * Loaded once per span through the application's assets.
     */
    private val typeface = Typeface.createFromAsset(context.applicationContext.assets, typefaceName)

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.typeface = typeface
    }

    override fun updateDrawState(tp: TextPaint) {
        tp.typeface = typeface
    }
}
