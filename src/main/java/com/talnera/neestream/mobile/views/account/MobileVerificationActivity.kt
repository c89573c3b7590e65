/*
 * Runs the phone-verification step of signup: it collects a number, requests an OTP for it, then
 * submits the signup request with the number, the OTP and the country ISO code. The signup request
 * starts as JSON passed in the launching intent and is filled in here. Two panels take turns on
 * screen: cl_mobile for the number and cl_otp for the code. Server replies come back through the
 * RestApiListener callbacks and are routed by request code. A successful signup leads to a
 * user-data fetch whose Parse reply either opens MainActivity or shows an email-verification
 * dialog.
 */
package com.talnera.neestream.mobile.views.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.ResBasic
import com.talnera.neestream.mobile.model.account.Authenticate
import com.talnera.neestream.mobile.model.account.ReqGetOTP
import com.talnera.neestream.mobile.model.account.ReqSignup
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.utils.dialogs.VerifyEmailDialog
import com.talnera.neestream.mobile.views.MainActivity
import com.github.ybq.android.spinkit.sprite.Sprite
import com.github.ybq.android.spinkit.style.ThreeBounce
import com.google.gson.Gson
import com.parse.ParseObject

import kotlinx.android.synthetic.main.activity_mobile_verification.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Each request is started from a click handler, and the matching callback puts the buttons,
 * spinners and enabled state back.
 */
class MobileVerificationActivity : BaseAppCompatActivity(), RestApiListener {

    /**
     * Assigned in onCreate before any click handler can run; both the verify handler and the skip
     * handler change this one instance before sending it.
     */
    lateinit var reqSignup: ReqSignup
    /**
     * Request codes that let onResponse and onError tell an OTP request apart from a signup
     * request.
     */
    private val REQ_CODE_OTP = 100
    private val REQUEST_CODE_SIGN_UP = 102

    var data = ""

    /**
     * Built with this activity as its argument when the activity object is created.
     */
    private val viewModel = AccountViewModel(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_verification)
        setupProgressBar()

        // The `!!` throws if the activity is started without the "arguments" extra.
        data = intent.getStringExtra("arguments")!!

        reqSignup = Gson().fromJson(data, ReqSignup::class.java)

        cl_mobile.visibility = View.VISIBLE
        cl_otp.visibility = View.INVISIBLE

        ccp.registerPhoneNumberTextView(et_verify_mobile)
        ccp.hideNameCode(true)

        btn_getotp.onClick {
            btn_getotp.visibility = View.INVISIBLE
            pb_mobile.visibility = View.VISIBLE
            sendOTP()
        }

        btn_verify.onClick {

            val otpValue = otpview.text.toString()

            // The OTP must be exactly 5 characters. For example, "1234" or "123456" shows the
            // alert and sends nothing.
            if (otpValue.length == 5) {
                btn_verify.visibility = View.INVISIBLE
                pb_otp.visibility = View.VISIBLE

                Helper.enableViews(parant_layout, false)

                // The number is sent as typed, and the country is sent separately as its ISO name
                // code.
                reqSignup.mobileNumber = et_verify_mobile.text.toString()
                reqSignup.otp = otpValue
                reqSignup.isoCode = ccp.selectedCountryNameCode

                viewModel.signUp(this@MobileVerificationActivity, REQUEST_CODE_SIGN_UP, reqSignup)

            } else {
                alert("Enter valid otp", getString(R.string.app_name)) {
                    positiveButton(android.R.string.yes) { }
                }.show()
            }
        }

        // Resending also moves the spinner onto the OTP panel while the request runs.
        tv_resend.onClick {
            btn_verify.visibility = View.INVISIBLE
            pb_otp.visibility = View.VISIBLE
            sendOTP()
        }

        // Skipping signs up with an empty OTP
        tv_skip.onClick {
            btn_verify.visibility = View.INVISIBLE
            pb_otp.visibility = View.VISIBLE

            Helper.enableViews(parant_layout, false)

            reqSignup.mobileNumber = et_verify_mobile.text.toString()
            reqSignup.otp = ""
            reqSignup.isoCode = ccp.selectedCountryNameCode

            viewModel.signUp(this@MobileVerificationActivity, REQUEST_CODE_SIGN_UP, reqSignup)
        }
    }

    private fun sendOTP() {
        // A number shorter than 4 characters, such as "123", gets an inline error and no request
        // is made.
        if (et_verify_mobile.text.length < 4) {
            et_verify_mobile.error = getString(R.string.invalid_mobile)
            btn_getotp.visibility = View.VISIBLE
            pb_mobile.visibility = View.INVISIBLE

            btn_getotp.visibility = View.VISIBLE
            pb_mobile.visibility = View.INVISIBLE
        } else {

            // Input stays disabled until onResponse or onError turns it back on.
            Helper.enableViews(parant_layout, false)

            val reqGetOTP = ReqGetOTP()
            reqGetOTP.countryCode = ccp.selectedCountryCodeWithPlus
            reqGetOTP.mobileNumber = et_verify_mobile.text.toString()
            reqGetOTP.isoCode = ccp.selectedCountryNameCode

            viewModel.getOtpForMobileVerification(REQ_CODE_OTP, this, reqGetOTP)
        }
    }

    /**
     * Each progress bar gets its own white ThreeBounce sprite as its indeterminate drawable.
     */
    private fun setupProgressBar() {
        val mediumBounceCell: Sprite = ThreeBounce()
        mediumBounceCell.setColor(ContextCompat.getColor(this, R.color.white))
        pb_mobile.indeterminateDrawable = mediumBounceCell

        val mediumBounceCell1: Sprite = ThreeBounce()
        mediumBounceCell1.setColor(ContextCompat.getColor(this, R.color.white))
        pb_otp.indeterminateDrawable = mediumBounceCell1
    }

    override fun onResponse(requestCode: Int, model: Any) {
        if (requestCode == REQ_CODE_OTP) {
            // The server's message is shown as a toast on success. The reply is cast to ResBasic
            // here.
            val toast = Toast.makeText(this, "" + (model as ResBasic).message, Toast.LENGTH_LONG)
            toast.show()

            // The check runs before the panels are switched, so Skip appears only after a resend
            // from the OTP panel. On the first request the OTP panel is still hidden at this
            // point.
            if (cl_otp.visibility == View.VISIBLE) {
                tv_skip.visibility = View.VISIBLE
            }

            btn_getotp.visibility = View.VISIBLE
            pb_mobile.visibility = View.INVISIBLE

            btn_verify.visibility = View.VISIBLE
            pb_otp.visibility = View.INVISIBLE

            cl_mobile.visibility = View.INVISIBLE
            cl_otp.visibility = View.VISIBLE

            Helper.enableViews(parant_layout, true)
        }

        if (requestCode == REQUEST_CODE_SIGN_UP) {
            Helper.enableViews(parant_layout, true)
            val resBasic = model as Authenticate

            if (resBasic.code == AppConstants.RESPONSE_SUCCESS) {
                // On success the OTP spinner stays visible while user data is fetched, using the
                // object id, URL and key from the signup reply.
                viewModel.getUserData(this, resBasic.response.parse.objectId, resBasic.response.parse.parseUrl, resBasic.response.parse.apiKey)
            } else {
                pb_otp.visibility = View.INVISIBLE
                btn_verify.visibility = View.VISIBLE
                alert(resBasic.message, getString(R.string.app_name)) {
                    positiveButton(android.R.string.yes) { }
                }.show()
            }
        }

    }

    override fun onError(requestCode: Int, msg: String) {
        // Every failure shows an alert, whatever the request code. The code then decides which
        // controls to restore.
        alert(msg, getString(R.string.app_name)) {
            positiveButton(android.R.string.yes) { }
        }.show()

        if (requestCode == REQ_CODE_OTP) {
            btn_getotp.visibility = View.VISIBLE
            pb_mobile.visibility = View.INVISIBLE

            btn_verify.visibility = View.VISIBLE
            pb_otp.visibility = View.INVISIBLE

            Helper.enableViews(parant_layout, true)
        }

        if (requestCode == REQUEST_CODE_SIGN_UP) {
            Helper.enableViews(parant_layout, true)
            btn_verify.visibility = View.VISIBLE
            pb_otp.visibility = View.INVISIBLE
        }
    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        // Views are re-enabled for any request code. Only REQUEST_USER_DETAILS is handled further.
        Helper.enableViews(parant_layout, true)
        when (requestCode) {
            AppConstants.REQUEST_USER_DETAILS -> {
                val user = model as ParseObject

                // If the user's "active" flag is false, the server's message appears in
                // VerifyEmailDialog and the user stays on this screen. If it is true, MainActivity
                // opens and this activity finishes, so Back cannot return here.
                if (!user.getBoolean("active")) {
                    VerifyEmailDialog(user.getString("message")!!, this).show()

                    pb_otp.visibility = View.INVISIBLE
                    btn_verify.visibility = View.VISIBLE
                } else {
                    startAnimatedActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }
        }
    }

    /**
     * Any Parse failure restores the verify button and shows the error.
     */
    override fun onParseError(requestCode: Int, error: String) {
        Helper.enableViews(parant_layout, true)
        btn_verify.visibility = View.VISIBLE
        pb_otp.visibility = View.INVISIBLE

        alert(error, getString(R.string.app_name)) {
            positiveButton(android.R.string.yes) { }
        }.show()
    }

    override fun onBackPressed() {
        // Back from the OTP panel returns to the number panel and hides Skip, so Skip shows again
        // only after another resend.
        if (cl_otp.visibility == View.VISIBLE) {
            cl_mobile.visibility = View.VISIBLE
            cl_otp.visibility = View.INVISIBLE
            tv_skip.visibility = View.INVISIBLE
        } else {
            super.onBackPressed()
        }
    }
}
