/*
 * Screen for changing the signed-in user's password, with three fields (current, new, repeat),
 * each paired with a label that also shows that field's error. Typing resets labels to their
 * default grey text. The button runs validators on all three fields and writes the first error
 * into each label in red. Only when all three pass is a RequestChangePassword sent through the
 * view model under REQ_CODE_CHANGE_PASS. The reply arrives in onResponse or onError, each of which
 * shows a snackbar and swaps the spinner back for the button; a successful reply also closes the
 * screen.
 */
package com.talnera.neestream.mobile.views.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.account.RequestChangePassword
import com.talnera.neestream.mobile.model.account.ResponseChangePassword
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.github.ybq.android.spinkit.SpinKitView
import com.tomlonghurst.edittextvalidator.extensions.failWithMessageIf
import com.tomlonghurst.edittextvalidator.extensions.validate
import com.tomlonghurst.edittextvalidator.extensions.validationPassed

/**
 * Tags the change-password call so onResponse can tell its reply apart from others delivered
 * through the same base-class callback.
 */
private const val REQ_CODE_CHANGE_PASS = 1001

class UpdatePasswordActivity : BaseAppCompatActivity() {

    /**
     * Created with the activity when the object is constructed, before onCreate has run.
     */
    private val viewModel = AccountViewModel(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_password)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val ab = supportActionBar
        toolbar.title = getString(R.string.change_password)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.md_grey_500))
        // The toolbar arrow takes the same path as the system back action.
        toolbar.setNavigationOnClickListener { onBackPressed() }

        findViewById<Button>(R.id.btn_change_password).setOnClickListener { validate() }

        // Any edit of the current password clears its error by restoring the label's default text
        // and grey colour.
        findViewById<EditText>(R.id.et_current_password).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                setMsg(
                    findViewById(R.id.tv_cp),
                    getString(R.string.current_password),
                    error = false
                )
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })

        findViewById<EditText>(R.id.et_password).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Editing the new password always resets its own label, but it clears the repeat label
            // only when the two fields now match. For example, with new "abcde" and repeat "abcde"
            // a mismatch error disappears; with "abcd" against "abcde" the repeat label keeps what
            // it showed.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                setMsg(
                    findViewById(R.id.tv_np),
                    getString(R.string.new_password),
                    error = false
                )
                if (findViewById<EditText>(R.id.et_password).text.toString() == findViewById<EditText>(R.id.et_rpt_password).text.toString()) {
                    setMsg(
                        findViewById(R.id.tv_rnp),
                        getString(R.string.re_enter_your_new_password),
                        error = false
                    )
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })

        findViewById<EditText>(R.id.et_rpt_password).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Mirror of the new-password watcher: it resets its own label and clears the
            // new-password label only when both fields hold equal text.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                setMsg(
                    findViewById(R.id.tv_rnp),
                    getString(R.string.re_enter_your_new_password),
                    error = false
                )
                if (findViewById<EditText>(R.id.et_password).text.toString() == findViewById<EditText>(R.id.et_rpt_password).text.toString()) {
                    setMsg(
                        findViewById(R.id.tv_np),
                        getString(R.string.new_password),
                        error = false
                    )
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })

    }

    /**
     * Adds the rules to each field, runs validation on each one, then sends the request only if
     * every field passes.
     */
    private fun validate() {
        findViewById<EditText>(R.id.et_current_password).failWithMessageIf("Current password must not be blank") { editable ->
            editable.toString().isBlank()
        }

        findViewById<EditText>(R.id.et_password).apply {
            // A new password of "" or "   " fails here; the length rule below covers 1 to 4
            // characters, so "abcd" fails and "abcde" passes.
            failWithMessageIf("New password must not be blank") { editable ->
                editable.toString().isBlank()
            }
            failWithMessageIf("Required minimum characters 5") { editable ->
                editable.toString().length in 1..4
            }
        }

        findViewById<EditText>(R.id.et_rpt_password).apply {
            // A mismatch is only reported once a new password has been entered
            failWithMessageIf("New & repeated password must be same") { editable ->
                val password = this@UpdatePasswordActivity.findViewById<EditText>(R.id.et_password)
                // The check compares raw text with no trimming. "abc " and "abc" count as
                // different here, and the raw value is what gets sent.
                !password.text.toString().isBlank() && editable.toString() != password.text.toString()
            }
        }

        // The success lambda is empty, so a passing field keeps its current label. Only the first
        // error message is shown in red.
        findViewById<EditText>(R.id.et_current_password).validate({

        }) { errors ->
            setMsg(findViewById(R.id.tv_cp), errors[0], true)
        }

        findViewById<EditText>(R.id.et_password).validate({

        }) { errors ->
            setMsg(findViewById(R.id.tv_np), errors[0], true)
        }

        findViewById<EditText>(R.id.et_rpt_password).validate({

        }) { errors ->
            setMsg(findViewById(R.id.tv_rnp), errors[0], true)
        }

        // Gate for the network call: changePassword runs only when all three fields are valid at
        // once.
        if (setOf(findViewById<EditText>(R.id.et_current_password),findViewById<EditText>(R.id.et_password),findViewById<EditText>(R.id.et_rpt_password)).validationPassed())
            changePassword()

    }

    private fun changePassword() {
        // The user id comes from stored app data read with this context.
        val userId = DataRepository.userId(this)
        val currentPwd = findViewById<EditText>(R.id.et_current_password).text.toString()
        // The new password is read from the repeat field, not et_password; validation has already
        // required the two to be equal, so either would give the same text. Like the current
        // password, it is sent exactly as typed, as sign-in sends it.
        val newPwd = findViewById<EditText>(R.id.et_rpt_password).text.toString()
        val param = RequestChangePassword(currentPwd, newPwd, userId)
        viewModel.updatePassword(this, REQ_CODE_CHANGE_PASS, param)
        // The spinner replaces the button until onResponse or onError hides it again.
        showLoader(true)
    }

    override fun onResponse(requestCode: Int, model: Any) {
        super.onResponse(requestCode, model)
        if (requestCode == REQ_CODE_CHANGE_PASS) {
            // The reply for this request code is cast to ResponseChangePassword; its message is
            // shown and the screen closes.
            model as ResponseChangePassword
            showSnack(model.message)
            finish()
        }
        // Runs for every request code, so the button returns whatever reply arrives.
        showLoader(false)
    }

    /**
     * Any error, whatever its request code, shows the message and brings the button back so the
     * user can try again.
     */
    override fun onError(requestCode: Int, msg: String) {
        super.onError(requestCode, msg)
        showSnack(msg)
        showLoader(false)
    }

    /**
     * Labels double as error display: red text for an error, grey for the normal prompt.
     */
    private fun setMsg(textView: TextView, msg: String, error: Boolean) {
        textView.text = msg
        if (error)
            textView.setTextColor(ContextCompat.getColor(this, R.color.bt_error_red))
        else
            textView.setTextColor(ContextCompat.getColor(this, R.color.md_grey_400))

    }

    /**
     * INVISIBLE rather than GONE keeps each view's space, so the layout does not shift when the
     * spinner and button swap.
     */
    private fun showLoader(show:Boolean){
        if (show) {
            findViewById<SpinKitView>(R.id.pb).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_change_password).visibility = View.INVISIBLE
        }else {
            findViewById<SpinKitView>(R.id.pb).visibility = View.INVISIBLE
            findViewById<Button>(R.id.btn_change_password).visibility = View.VISIBLE
        }
    }
}
