package com.talnera.neestream.mobile.utils.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Every subclass gets its own new Application instance rather than the running app's.
 */
open class BaseAndroidViewModel : AndroidViewModel(Application()) {




}
