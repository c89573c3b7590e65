/*
 * Shows one of four web pages (about, terms, FAQ or privacy policy), picked by the "type" intent
 * extra that AboutUs sets. A WebView with JavaScript on and wide-viewport scaling loads the page
 * while a bouncing progress indicator is showing. The WebView client hides the indicator when the
 * page finishes loading.
 */
package com.talnera.neestream.mobile.views.settings.info

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.github.ybq.android.spinkit.style.ThreeBounce
import kotlinx.android.synthetic.main.activity_info.*

class InfoActivity : BaseAppCompatActivity() {
    private var TYPE: Int = 0

    private lateinit var mWebview: WebView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

        mWebview = findViewById(R.id.webview)

        // A missing extra gives 0. If that value matches none of the four types, no URL is loaded,
        // onPageFinished never runs and the progress bar stays visible.
        TYPE = intent.getIntExtra("type", 0)

        setupProgressBar()
        pb.visibility = View.VISIBLE
        mWebview.settings.javaScriptEnabled = true
        mWebview.settings.loadWithOverviewMode = true
        mWebview.settings.useWideViewPort = true
        mWebview.webViewClient = object : WebViewClient() {
            // Returning true after loading the URL keeps every link navigation inside this WebView
            // instead of handing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {

                pb.visibility = View.GONE
            }
        }

        if (TYPE == AppConstants.TYPE_ABOUT) {
            mWebview.loadUrl(AppConstants.URL_ABOUT)
        } else if (TYPE == AppConstants.TYPE_T_AND_C) {
            mWebview.loadUrl(AppConstants.URL_T_AND_C)
        } else if (TYPE == AppConstants.TYPE_FAQ) {
            mWebview.loadUrl(AppConstants.URL_FAQ)
        } else if (TYPE == AppConstants.TYPE_PRIVACY_POLICY) {
            mWebview.loadUrl(AppConstants.URL_PRIVACY_POLICY)
        }
        prepareActionBar("")


    }

    private fun setupProgressBar() {
        val threeBounce = ThreeBounce()
        threeBounce.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
        pb.indeterminateDrawable = threeBounce
    }


}
