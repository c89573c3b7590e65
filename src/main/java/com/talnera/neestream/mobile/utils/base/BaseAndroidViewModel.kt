package com.talnera.neestream.mobile.utils.base

import androidx.lifecycle.AndroidViewModel
import com.talnera.neestream.mobile.App

/**
 * Every subclass gets the running app as its Application.
 */
open class BaseAndroidViewModel : AndroidViewModel(App.instance) {




}
