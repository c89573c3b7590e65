/*
 * Shows a static info page built entirely from intent extras: "title" goes to the action bar and
 * "dis" becomes the body text. A true "image" flag reveals the header image; otherwise the image
 * keeps the visibility set in its layout.
 */
package com.talnera.neestream.mobile.views.settings.info

import android.os.Bundle
import android.view.View
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import kotlinx.android.synthetic.main.activity_settings_who_we_are.*

class CommonInfo : BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_who_we_are)

        val title = intent.getStringExtra("title")
        prepareActionBar(title)

        if (intent.getBooleanExtra("image", false))
            iv_about_common.visibility = View.VISIBLE

        tv_content.text = intent.getStringExtra("dis")

    }
}
