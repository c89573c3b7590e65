/*
 * Settings screen that links to the about, FAQ, terms and privacy pages and lets the user send
 * feedback. Each link button opens InfoActivity with a "type" extra that tells it which page to
 * load. Sending feedback hides the send button, shows a progress bar and calls InfoViewModel. The
 * view model reports back through this activity's onResponse or onError, and both of those
 * callbacks show the button again.
 */
package com.talnera.neestream.mobile.views.settings.info

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.info.ReqFeedback
import com.talnera.neestream.mobile.model.info.ResFeedback
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.github.ybq.android.spinkit.style.ThreeBounce
import kotlinx.android.synthetic.main.activity_settings_about.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.intentFor

class AboutUs : BaseAppCompatActivity(), View.OnClickListener {
    /**
     * The activity itself is passed as the view model's RestApiListener, so feedback results
     * arrive in onResponse and onError below.
     */
    var viewModel = InfoViewModel(this)
    /**
     * Request code that tags feedback calls so onResponse can recognise their results.
     */
    private val REQ_FEEDBACK = 100


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_about)

        toolbar.title = getString(R.string.about)
        toolbar.elevation = 0f
        toolbar.setNavigationOnClickListener { onBackPressed() }

        setupProgressBar()


        btn_about.setOnClickListener(this)
        btn_faq.setOnClickListener(this)
        btn_terms.setOnClickListener(this)
        btn_privacy.setOnClickListener(this)
        btn_send_feedback.setOnClickListener(this)
    }

    private fun setupProgressBar() {
        val threeBounce = ThreeBounce()
        threeBounce.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
        pb_feedback.indeterminateDrawable = threeBounce
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            btn_about.id -> {
                val intent = intentFor<InfoActivity>("type" to AppConstants.TYPE_ABOUT)
                // SINGLE_TOP reuses an InfoActivity that is already at the top of the stack
                // instead of starting another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
            btn_faq.id -> {
                val intent = intentFor<InfoActivity>("type" to AppConstants.TYPE_FAQ)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
            btn_terms.id -> {
                val intent = intentFor<InfoActivity>("type" to AppConstants.TYPE_T_AND_C)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
            btn_privacy.id -> {
                val intent = intentFor<InfoActivity>("type" to AppConstants.TYPE_PRIVACY_POLICY)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
            btn_send_feedback.id -> {
                // Whitespace-only input counts as empty, but the untrimmed text is what gets sent.
                if (et_feedback.text.trim().length > 0) {
                    //sending feedback request to the server
                    val feedback = ReqFeedback(message = et_feedback.text.toString(), userId = DataRepository.userId(this))

                    // The button stays hidden until onResponse or onError makes it visible again,
                    // so it can't be tapped a second time while a send is running.
                    pb_feedback.visibility = View.VISIBLE
                    btn_send_feedback.visibility = View.INVISIBLE
                    viewModel.sendFeedback(REQ_FEEDBACK, feedback)


                } else {
                    et_feedback.error = "Feedback must not be empty"
                }
            }
        }
    }

    /**
     * Handles a successful feedback send: it restores the button, clears the text box and shows
     * the server's message in a dialog whose button only dismisses it.
     */
    override fun onResponse(requestCode: Int, model: Any) {
        super.onResponse(requestCode, model)
        //showing success message
        val feedback = model as ResFeedback

        if (requestCode == REQ_FEEDBACK) {
            pb_feedback.visibility = View.INVISIBLE
            btn_send_feedback.visibility = View.VISIBLE
            //cleaning feedback edit text
            et_feedback.setText("")
            alert(feedback.message, getString(R.string.app_name)) {

                positiveButton(android.R.string.yes) {

                }
            }.show()
        }
    }

    /**
     * Every error from the feedback call, whatever msg says, is shown to the user as the
     * no-internet message.
     */
    override fun onError(requestCode: Int, msg: String) {
        super.onError(requestCode, msg)
        pb_feedback.visibility = View.INVISIBLE
        btn_send_feedback.visibility = View.VISIBLE

        alert(getString(R.string.no_internet), getString(R.string.app_name)) {

            positiveButton(android.R.string.yes) {

            }
        }.show()
    }
}
