/*
 * Builds a slider page from its own layout, showing a placeholder drawable in the image view
 * before the base class binds and shows it.
 */
package com.talnera.neestream.mobile.utils.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.talnera.neestream.mobile.R
import com.glide.slider.library.SliderTypes.BaseSliderView

class CineSlider(context: Context): BaseSliderView(context) {

    override fun getView(): View {
        // Inflating with no parent means the XML root's layout params are not applied.
        val v = LayoutInflater.from(context).inflate(R.layout.library_cine_slider, null)
        val target = v.findViewById<ImageView>(R.id.glide_slider_image)
        target.setImageDrawable(context.resources.getDrawable(R.drawable.placeholder_nestream))
        bindEventAndShow(v, target)
        return v
    }
}
