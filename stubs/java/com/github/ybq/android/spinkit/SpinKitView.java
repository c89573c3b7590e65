// Stand-in for SpinKit (not served by any reachable registry): only the members this app calls.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import com.github.ybq.android.spinkit.style.ThreeBounce;

/** An indeterminate progress bar showing a {@link ThreeBounce}. */
public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
        // Always ThreeBounce, whereas the library's view takes its style from attributes.
        setIndeterminateDrawable(new ThreeBounce());
    }
}
