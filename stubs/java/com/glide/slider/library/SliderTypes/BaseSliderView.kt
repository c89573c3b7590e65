// Stand-in for GlideSlider (not served by any reachable registry): only the members this app calls.
package com.glide.slider.library.SliderTypes

import android.content.Context
import android.view.View
import android.widget.ImageView

/** One page of a slider; a subclass builds the page's view. */
abstract class BaseSliderView(val context: Context) {
    abstract fun getView(): View

    /** Shows the page and its image view (the app sets no image URL or click listener on it). */
    protected fun bindEventAndShow(v: View, target: ImageView) {
        target.visibility = View.VISIBLE
        v.visibility = View.VISIBLE
    }
}
