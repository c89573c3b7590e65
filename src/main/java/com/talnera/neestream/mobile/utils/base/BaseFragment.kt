/*
 * Fragment base that implements RestApiListener with empty callbacks, so subclasses override only
 * the responses and errors they handle.
 */
package com.talnera.neestream.mobile.utils.base

import androidx.fragment.app.Fragment
import com.talnera.neestream.mobile.repository.RestApiListener

open class BaseFragment : Fragment(), RestApiListener {


    override fun onResponse(requestCode: Int, model: Any) {

    }

    override fun onError(requestCode: Int, msg: String) {

    }

    override fun onParseResponse(requestCode: Int, model: Any) {

    }

    override fun onParseError(requestCode: Int, error: String) {
    }

}
