// Stand-in for PinView (not served by any reachable registry): only the members this app calls.
package com.chaos.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The one-time-code entry field; layouts set its length and input type. */
class PinView : AppCompatEditText {
    /**
     * A plain edit text; unlike the library's PinView, it draws no digit boxes.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
