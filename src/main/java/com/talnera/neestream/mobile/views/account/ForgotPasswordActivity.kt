/*
 * Lets a user ask for a password reset by email. The confirm button checks the typed address, then
 * passes a request to the view model, which answers through onResponse or onError with the same
 * request code. While a request runs, the progress bar takes the button's place. Both callbacks
 * swap them back and show a non-cancelable alert whose button opens the login screen and closes
 * this one. Typing clears any error shown under the field.
 */
package com.talnera.neestream.mobile.views.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.account.ReqForgotPassword
import com.talnera.neestream.mobile.model.account.ResForgotPassword
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.github.ybq.android.spinkit.style.ThreeBounce
import kotlinx.android.synthetic.main.activity_forgot_password.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.yesButton

class ForgotPasswordActivity : BaseAppCompatActivity(){
    companion object {
        /**
         * Request code sent with the call and matched in onResponse and onError to route the
         * reply.
         */
        private const val FORGOT_PWD = 0
    }

    var viewModel = AccountViewModel(this)
    var activityType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        setupProgressBar()

        btn_confirm.setOnClickListener {

            val email = et_email.text
            // Empty input is checked first so it gets its own message; only a non-empty, valid
            // address starts a request.
            if (email.isNotEmpty()){
                if (Helper.isValidEmail(email)){
                    forgotPassword()
                }
                else{
                    til_email.error = "Enter a valid email"
                }
            }
            else{
                til_email.error = "Email cannot be empty"
            }
        }

        et_email.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Any edit clears the error so an old message does not stay under the field.
                til_email.error = null
            }

        })
    }

    private fun setupProgressBar(){
        val threeBounce = ThreeBounce()
        threeBounce.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
        // Replaces the bar's default indeterminate animation with a three-dot bounce in the
        // primary color.
        progressBar.indeterminateDrawable = threeBounce
    }

    fun forgotPassword(){

        val request = ReqForgotPassword()
        request.email = et_email.text.toString()

        progressBar.visibility = View.VISIBLE
        // Hiding the button until a callback shows it again blocks a second request while one is
        // running.
        btn_confirm.visibility = View.GONE

        viewModel.forgotPassword(
            this,
            FORGOT_PWD,
            request
        )

    }

    override fun onResponse(requestCode: Int, model: Any) {
        super.onResponse(requestCode, model)

        when(requestCode){
            FORGOT_PWD -> {
                progressBar.visibility = View.GONE
                btn_confirm.visibility = View.VISIBLE

                // The model must be a ResForgotPassword with a non-null message, or the cast or
                // the !! throws.
                val response = model as ResForgotPassword

                alert (response.message!!, getString(R.string.app_name)) {
                    // With no cancel, the user can leave only through the button, which goes to
                    // login.
                    isCancelable =  false
                    yesButton {
                        startActivity<LoginActivity>();
                        finish();
                    }
                }.show();
            }
        }

    }

    override fun onError(requestCode: Int, msg: String) {
        super.onError(requestCode, msg)

        when (requestCode) {
            FORGOT_PWD -> {
                // Errors also lead back to login once confirmed, and the loading state is reset
                // after the alert is shown.
                alert (msg, getString(R.string.app_name)) {
                    isCancelable =  false
                    yesButton {
                        startActivity<LoginActivity>();
                        finish();
                    }
                }.show();
                progressBar.visibility = View.GONE
                btn_confirm.visibility = View.VISIBLE
            }

        }
    }
}
