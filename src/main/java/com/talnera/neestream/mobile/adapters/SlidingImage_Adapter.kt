/*
 * Pages through banner images in a ViewPager. Each page view is built on demand and its image is
 * loaded with Picasso, and the page is removed from the container when the pager destroys it.
 * Tapping a page whose banner carries a mediaObject hands that Medium to SliderClick, and banners
 * without one ignore taps. No page state is saved, so pages are always rebuilt from the list.
 */
package com.talnera.neestream.mobile.adapters

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.home.BannerModel
import com.talnera.neestream.mobile.model.main.Medium
import com.squareup.picasso.Picasso

import org.jetbrains.anko.sdk27.coroutines.onClick

class SlidingImage_Adapter(
    private val context: Context, private val imageModelArrayList: ArrayList<BannerModel>,private val sliderClick: SliderClick
) : PagerAdapter() {


    private val inflater: LayoutInflater = LayoutInflater.from(context)


    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return imageModelArrayList.size
    }

    /**
     * The inflated page view is returned as the page's key object, which is what destroyItem casts
     * back and isViewFromObject compares against.
     */
    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val imageLayout = inflater.inflate(R.layout.slide_layout, view, false)!!
        val imageView = imageLayout.findViewById(R.id.image) as ImageView
        imageLayout.onClick {
            if(imageModelArrayList[position].mediaObject != null){
                // The null check comes first, so the !! here only runs when mediaObject was
                // present.
                sliderClick.onSliderClick(imageModelArrayList[position].mediaObject!!)
            }
        }
        Picasso.get().load( imageModelArrayList[position].imageUrl).into(imageView)
        view.addView(imageLayout, 0)

        return imageLayout
    }

    /**
     * Each page's key is its own view, so identity equality is enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }


    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

    /**
     * Returning null with an empty restoreState means no adapter state survives recreation.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    interface SliderClick{
        fun onSliderClick(banner : Medium)
    }

}
