/*
 * Supplies a pager with a caller-given list of fragments, index for index, and titles the first
 * two pages "Related Channels" and "Catch Up".
 */
package com.talnera.neestream.mobile.adapters.player.live

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class LiveTvTabsAdapter(
    private val mContext: Context, fm: FragmentManager,
    private val fragments: ArrayList<Fragment>
) :
    FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size;
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Any position beyond 1 gets a null title.
        var title: String? = null
        if (position == 0)
            title = "Related Channels"
        else if (position == 1)
            title = "Catch Up"
        return title
    }

}
