/*
 * Shows the common error layout and nothing else; it keeps no state and binds no views, so the
 * screen comes from that layout alone.
 */
package com.talnera.neestream.mobile.views.home.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.talnera.neestream.mobile.R

class ErrorFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_common_error, container, false)
    }
}
