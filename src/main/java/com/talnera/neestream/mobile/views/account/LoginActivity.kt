/*
 * Drives the sign-in screen: it checks the email and password fields, sends the credentials
 * through AccountViewModel, and routes the user by the replies handled in the overridden
 * callbacks. A reply tagged REQUEST_CODE_SIGN_IN can end in an alert, open DeviceListDialog when
 * the device limit is exceeded, or lead to a getUserData request. The user record, matched as
 * AppConstants.REQUEST_USER_DETAILS, then chooses between MainActivity and NoActiveSubscription.
 * While a request is pending, the sign-in button is hidden and the progress bar is shown, and
 * every failure branch reverses both. TinyDB holds the device UUID, the remember_me flag and the
 * language ids.
 */
package com.talnera.neestream.mobile.views.account

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.CompoundButton

import androidx.core.content.ContextCompat

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.account.Authenticate
import com.talnera.neestream.mobile.model.account.ReqSignup
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.TinyDB
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.utils.dialogs.DeviceListDialog
import com.talnera.neestream.mobile.views.MainActivity
import com.talnera.neestream.mobile.views.subscription.NoActiveSubscription
import com.github.ybq.android.spinkit.style.ThreeBounce
import com.google.gson.Gson
import com.parse.ParseObject

import kotlinx.android.synthetic.main.activity_login2.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

class LoginActivity : BaseAppCompatActivity(), DeviceListDialog.OnDialogClickListener {

    /**
     * Built when the activity is constructed, with the activity as its argument; signIn and
     * getUserData also receive this activity, and the callbacks below tell their replies apart by
     * request code.
     */
    private var viewModel= AccountViewModel(this)

    /**
     * Tag passed to signIn and matched again in onResponse.
     */
    private val REQUEST_CODE_SIGN_IN = 100

    /**
     * DeviceListDialog gets this activity as its listener in onResponse; this callback repeats the
     * login with the fields as they stand, without calling validateRegistration again.
     */
    override fun onDialogImageRunClick() {
        doLogin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login2)

        // Store a device identifier the first time the screen is opened
        var tinyDB = TinyDB(this)
        // Only an empty stored value triggers a write; the !! on getLocalIpV6 throws if that
        // helper returns null.
        var tempUUID = tinyDB.getString("UUID").toString()
        if (tempUUID.isEmpty()) {
            tinyDB.putString("UUID", Helper.getLocalIpV6()!!)
        }

        cb_remember.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    tinyDB.putBoolean("remember_me", false)
                } else {
                    tinyDB.putBoolean("remember_me", true)
                }
            }

        })
        // Set after the listener is attached, so if this changes the box's state the listener runs
        // and writes remember_me.
        cb_remember.isChecked = true

        // The alert shows only when the autoLogout extra is present and true, and
        // AppConstants.SAME_DEVICE is false.
        if (intent.hasExtra("autoLogout") && intent.getBooleanExtra("autoLogout", false) && !AppConstants.SAME_DEVICE) {
            alert("You have been logged out from another device", getString(R.string.app_name)) {
                positiveButton(android.R.string.yes) {}
            }.show()
        }

        tv_forgot_password.setOnClickListener {

            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }
        btn_signup.setOnClickListener {
            startActivity<SignUpActivity>()
        }
        // A request is sent only when both fields pass validation.
        btn_signin.setOnClickListener {
            if (validateRegistration()) {
                doLogin()
            }
        }
        setupProgressBar()

        et_email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing clears the error that validateRegistration set, so a stale message does
                // not stay on the field.
                et_email.error = null

            }

        })

        et_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Same clearing for the password field.
                et_password.error = null

            }

        })
    }

    /**
     * Replaces the indeterminate drawable of pb with a white three-dot animation; the rest of the
     * class only toggles its visibility.
     */
    private fun setupProgressBar() {
        val cubeBounce = ThreeBounce()
        cubeBounce.color = ContextCompat.getColor(this, R.color.white)
        pb.indeterminateDrawable = cubeBounce
    }

    private fun doLogin() {
        // The button is hidden so it cannot be pressed again while the request is pending; each
        // failure path shows it again.
        btn_signin.visibility = INVISIBLE
        pb.visibility = VISIBLE
        val reqSignup = ReqSignup()
        reqSignup.emailId = et_email.text.toString()
        reqSignup.password = et_password.text.toString()
        viewModel.signIn(this, REQUEST_CODE_SIGN_IN, reqSignup)
    }

    /**
     * Both fields are checked on every call, so both errors can show at once. For example, an
     * empty email and an empty password set email_required and password_required and return false.
     */
    private fun validateRegistration(): Boolean {
        var isValid = false
        var isEmailValid = false

        if (TextUtils.isEmpty(et_email.text)) {
            et_email.error = getString(R.string.email_required)
        } else if (!Helper.isValidEmail(et_email.text)) {
            et_email.error = getString(R.string.invalid_email)
        } else {
            isEmailValid = true
        }
        if (TextUtils.isEmpty(et_password.text)) {
            et_password.error = getString(R.string.password_required)
        } else {
            // isValid becomes true only when the password is present and the email has already
            // passed.
            isValid = isEmailValid
        }
        return isValid
    }

    override fun onResponse(requestCode: Int, model: Any) {
        super.onResponse(requestCode, model)

        if (requestCode == REQUEST_CODE_SIGN_IN) {
            // The cast assumes the sign-in reply is an Authenticate.
            var tempModel = model as Authenticate
            if (tempModel.code == AppConstants.RESPONSE_SUCCESS) {

                // A success code alone is not enough. A missing parse block shows the server
                // message, an objectId that is null or the text "null" shows something_went_wrong,
                // and only a real id continues.
                if (tempModel.response.parse == null) {
                    pb.visibility = INVISIBLE
                    btn_signin.visibility = VISIBLE
                    alert(tempModel.message, getString(R.string.app_name)) {
                        positiveButton(android.R.string.yes) {}
                    }.show()

                } else if (tempModel.response.parse.objectId != null && !tempModel.response.parse.objectId.equals("null", ignoreCase = true)) {
                    // Within the device limit, the user record is fetched with the parse id, URL
                    // and key. Otherwise DeviceListDialog opens and the button comes back so the
                    // user can act again.
                    if (!tempModel.response.deviceLimitExceed) {
                        viewModel.getUserData(
                            this,
                            tempModel.response.parse!!.objectId,
                            tempModel.response.parse!!.parseUrl,
                            tempModel.response.parse!!.apiKey
                        )
                    } else {
                        DeviceListDialog(this, tempModel.response.parse!!, true, this).show()
                        pb.visibility = INVISIBLE
                        btn_signin.visibility = VISIBLE
                    }
                } else {
                    pb.visibility = INVISIBLE
                    btn_signin.visibility = VISIBLE
                    alert(getString(R.string.something_went_wrong), getString(R.string.app_name)) {
                        positiveButton(android.R.string.yes) {}
                    }.show()
                }
            } else {
                pb.visibility = INVISIBLE
                btn_signin.visibility = VISIBLE
                alert(tempModel.message, getString(R.string.app_name)) {
                    positiveButton(android.R.string.yes) {}
                }.show()
            }


        }


    }

    /**
     * Unlike onResponse, this does not check requestCode, so any failed request shows the message
     * and restores the button.
     */
    override fun onError(requestCode: Int, msg: String) {
        super.onError(requestCode, msg)

            alert(msg, getString(R.string.app_name)) {
                positiveButton(android.R.string.yes) {}
            }.show()
            pb.visibility = INVISIBLE
            btn_signin.visibility = VISIBLE
    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        super.onParseResponse(requestCode, model)
        // Only the user-record reply is handled here; the active and packageStatus flags on the
        // ParseObject choose the next screen.
        if (requestCode == AppConstants.REQUEST_USER_DETAILS) {
            var userInfo = model as ParseObject

            if (userInfo.getBoolean("active")) {
                if (userInfo.getBoolean("packageStatus")) {
                    // Language ids are saved only on the route into MainActivity.
                    setUserLanguages(userInfo)
                    startAnimatedActivity(Intent(this, MainActivity::class.java))
                } else {
                    startAnimatedActivity(Intent(this, NoActiveSubscription::class.java))
                }
                // finish runs on both active routes, so Back does not return to this screen.
                finish()
            } else {
                alert(userInfo.getString("message").toString(), getString(R.string.app_name)) {
                    positiveButton(android.R.string.yes) {}
                }.show()
                pb.visibility = INVISIBLE
                btn_signin.visibility = VISIBLE
            }

        }
    }

    /**
     * Copies languageIds into TinyDB under TINY_LANGS_ID. When the key is absent or the array is
     * empty, nothing is written and any list stored earlier stays.
     */
    private fun setUserLanguages(userInfo: ParseObject) {
        if (userInfo.has("languageIds")) {
            val gson = Gson()
            val jsonArray = userInfo.getJSONArray("languageIds")
            val languagesIds = gson.fromJson(jsonArray!!.toString(), Array<Int>::class.java)

            val list = ArrayList<Int>()
            list.addAll(languagesIds)
            if (languagesIds.isNotEmpty()) {
                TinyDB(this).putListInt(AppConstants.TINY_LANGS_ID, list)
            }
        }
    }

    /**
     * Restores the button and shows the error whatever the request code.
     */
    override fun onParseError(requestCode: Int, error: String) {
        super.onParseError(requestCode, error)
        pb.visibility = INVISIBLE
        btn_signin.visibility = VISIBLE
        alert(error, getString(R.string.app_name)) {
            positiveButton(android.R.string.yes) {}
        }.show()
    }


}
