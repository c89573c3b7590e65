/*
 * Runs the sign-up screen. Pressing next validates the name, email and password fields, disables
 * the form, swaps the next button for a bouncing progress indicator and asks the view model about
 * the email under REQUEST_CODE_EMAIL. The answer arrives through the RestApiListener callbacks,
 * which restore the form. On success, the entered data is serialized to JSON and passed to
 * MobileVerificationActivity. The Parse callbacks handle a user-details result, either opening
 * MainActivity or showing an email verification dialog.
 */
package com.talnera.neestream.mobile.views.account

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.ResBasic
import com.talnera.neestream.mobile.model.account.ReqEmail
import com.talnera.neestream.mobile.model.account.ReqSignup
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.utils.dialogs.VerifyEmailDialog
import com.talnera.neestream.mobile.views.MainActivity
import com.talnera.neestream.mobile.views.settings.info.InfoActivity
import com.github.ybq.android.spinkit.style.ThreeBounce
import com.google.gson.Gson
import com.parse.ParseObject

import kotlinx.android.synthetic.main.activity_sign_up2.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.singleTop
import org.jetbrains.anko.yesButton

class SignUpActivity  : BaseAppCompatActivity(), RestApiListener {
    private var viewModel = AccountViewModel(this)

    /**
     * Passed to emailExist and matched in onResponse to route that result.
     */
    private val REQUEST_CODE_EMAIL = 101


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up2)

        // If validation fails the form stays enabled and no request is sent. Field errors and the
        // toast are the only feedback.
        btn_next.setOnClickListener {
            if (validateRegistration()) {
                   // Disabled so the fields can't change while the request is pending. It is
                   // re-enabled in onResponse and onError.
                   Helper.enableViews(parant_layout,false)
                    doSignUp()
            }
        }

       // Closes this screen, returning to whatever launched it.
       btn_signin.onClick {
           finish()
       }

       su_privacy.onClick {
           // singleTop reuses an InfoActivity already at the top of the stack instead of stacking
           // a second one.
           startActivity(intentFor<InfoActivity>("type" to 4).singleTop())
       }

        setupProgressBar()

        // The three watchers clear a field's error on any edit, so a stale validation message
        // disappears as soon as the user types.
        et_name.addTextChangedListener( object : TextWatcher{

            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                et_name.error = null
            }
        })

        et_email.addTextChangedListener( object : TextWatcher{

            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                et_email.error = null
            }
        })

        et_password.addTextChangedListener( object : TextWatcher{

            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                et_password.error = null
            }
        })



    }

    //region doSignUp
    private fun doSignUp() {
        // The button is hidden while the spinner shows. The callbacks reverse this swap.
        btn_next.visibility = View.INVISIBLE
        pb.visibility = View.VISIBLE

          // The email is sent untrimmed. The reply comes back tagged with REQUEST_CODE_EMAIL.
          viewModel.emailExist(this, REQUEST_CODE_EMAIL,ReqEmail(et_email.text.toString()))

    }
    //endregion

    //region setupProgressBar
    private fun setupProgressBar() {
        val threeBounce = ThreeBounce()
        threeBounce.setColor(ContextCompat.getColor(this, R.color.white))
        pb.setIndeterminateDrawable(threeBounce)
    }
    //endregion

    //region validateRegistration
    private fun validateRegistration(): Boolean {

        // Every check runs instead of returning early, so all invalid fields show their errors at
        // once.
        var isValid = true

        // Both the empty check and the length check trim, so "  a" counts as one character.
        if (et_name.text.toString().trim().isEmpty()) {
            et_name.error = getString(R.string.name_required)
            isValid = false
        }
        else if(et_name.text.toString().trim().length < 3) {
            et_name.error = getString(R.string.too_short)
            isValid = false
        }

        // Unlike the name, the email is not trimmed, so a lone space passes the empty check and is
        // left to isValidEmail.
        if (TextUtils.isEmpty(et_email.text)) {
            et_email.error = getString(R.string.email_required)
            isValid = false
        }
        else if(!Helper.isValidEmail(et_email.text)){
            et_email.error = getString(R.string.invalid_email)
            isValid = false
        }

        if (TextUtils.isEmpty(et_password.text)) {
            et_password.error = getString(R.string.password_required)
            isValid = false
        }
        else if(et_password.text.length < 5){
            et_password.error = getString(R.string.weak_password)
            isValid = false
        }


       // The checkbox has no error indicator, so a toast is the only signal.
       if(!cb_privacy.isChecked) {
           isValid = false
           val toast = Toast.makeText(this, "Please check Terms & Conditions", Toast.LENGTH_SHORT)
           toast.show()
       }

        return isValid
    }
    //endregion

    //region onResponse
    override fun onResponse(requestCode: Int, model: Any) {

        when(requestCode){

            REQUEST_CODE_EMAIL -> {
                Helper.enableViews(parant_layout,true)
                btn_next.visibility = View.VISIBLE
                pb.visibility = View.INVISIBLE

                // The cast assumes every REQUEST_CODE_EMAIL response is a ResBasic. Any other type
                // throws ClassCastException.
                val res = model as ResBasic

                when {
                    // Only an exact match with RESPONSE_SUCCESS moves on to verification.
                    res.code == AppConstants.RESPONSE_SUCCESS -> {

                        val regData = ReqSignup()
                        // Values are re-read from the fields at response time, untrimmed. This is
                        // safe only because the form was disabled during the request.
                        regData.name = et_name.text.toString()
                        regData.emailId = et_email.text.toString()
                        regData.password = et_password.text.toString()

                        val intent =  Intent(this,MobileVerificationActivity::class.java)

                        // Passed as a JSON string under "arguments", so the receiver must parse it
                        // back with the same field names.
                        intent.putExtra("arguments", Gson().toJson(regData))
                        startActivity(intent)
                    }
                    else -> alert (res.message, getString(R.string.app_name)){
                        yesButton {  }
                    }.show()
                }
            }
        }

    }
    //endregion

    //region onError
    override fun onError(requestCode: Int, msg: String) {
        // The request code is not checked, so any failed request resets the form and shows the
        // message.
        Helper.enableViews(parant_layout,true)
        pb.visibility = View.INVISIBLE
        btn_next.visibility = View.VISIBLE

        alert (msg, getString(R.string.app_name)){
            yesButton {  }
        }.show()
    }
    //endregion

    //region onParseResponse
    override fun onParseResponse(requestCode: Int, model: Any) {
        // The form is re-enabled before the request code is inspected, even for unrelated codes.
        Helper.enableViews(parant_layout,true)
        when(requestCode) {
            AppConstants.REQUEST_USER_DETAILS -> {
                val user = model as ParseObject
                // getBoolean yields false when "active" is absent, which leads to the verification
                // dialog.
                val status = user.getBoolean("active")

                when {
                    status -> {
                        startAnimatedActivity(Intent(this, MainActivity::class.java))
                        // Finishing removes sign-up from the back stack, so back from MainActivity
                        // won't return here.
                        finish()
                    }
                    else -> {
                        val message = user.getString("message")
                        // The !! throws if the user object has no "message".
                        VerifyEmailDialog(message!!, this).show()

                        pb.visibility = View.INVISIBLE
                        btn_next.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
    //endregion

    //region onParseError
    override fun onParseError(requestCode: Int, error: String) {
        // This is the same reset and alert as onError, for Parse failures.
        Helper.enableViews(parant_layout,true)
        pb.visibility = View.INVISIBLE
        btn_next.visibility = View.VISIBLE

        alert (error, getString(R.string.app_name)){
            yesButton {  }
        }.show()
    }
    //endregion
}
