/*
 * Shows the common-error layout as a screen of its own and holds a default two-line apology
 * message in a mutable property.
 */
package com.talnera.neestream.mobile.views.error

import android.os.Bundle

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity

class ErrorActivity : BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_common_error)

    }
    var errorMessage: String="Aah ! That was unexpected.. \n Inconvenience regretted"

}
