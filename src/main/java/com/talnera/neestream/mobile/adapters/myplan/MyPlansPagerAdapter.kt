/*
 * Supplies a two-tab pager: position 0 shows subscribed packages and position 1 recommended ones,
 * with matching titles from string resources.
 */
package com.talnera.neestream.mobile.adapters.myplan

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.views.myplan.RecommendedFragment
import com.talnera.neestream.mobile.views.myplan.SubscribedFragment

class MyPlansPagerAdapter(private val context: Context,fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Each call builds a new fragment. Any position other than 1 falls back to SubscribedFragment,
     * the same as 0.
     */
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> {
                return SubscribedFragment()
            }
            1 -> {
             return RecommendedFragment()
            }
            else -> {

            }
        }
        return SubscribedFragment()
    }

    /**
     * Titles mirror getItem, so unknown positions get the subscribed title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        // Generate title based on item position
        return when (position) {
            0 -> context.getString(R.string.subscribed_packages)
            1 -> context.getString(R.string.recommended_packages)
            else -> context.getString(R.string.subscribed_packages)
        }
    }

    /**
     * Fixed at two, so the pager only asks for positions 0 and 1.
     */
    override fun getCount(): Int {
        return 2

    }
}
