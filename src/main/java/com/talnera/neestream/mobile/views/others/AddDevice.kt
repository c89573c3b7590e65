/*
 * Lets the user register a device by typing a six-digit code, then shows the result. addDevice
 * checks the field, swaps the button for a progress bar and sends a ReqDeviceRegistration through
 * the view model with request code 0. onResponse and onError put the button back. For request code
 * 0, onResponse then opens a confirmation dialog or a device list dialog. The text watcher clears
 * any error once the user edits the field again, and the device list dialog's callback sends the
 * registration again.
 */
package com.talnera.neestream.mobile.views.others

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.account.Parse
import com.talnera.neestream.mobile.model.account.ReqDeviceRegistration
import com.talnera.neestream.mobile.model.account.ResDeviceRegistration
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.utils.TinyDB
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.utils.dialogs.DeviceLAddDialog
import com.talnera.neestream.mobile.utils.dialogs.DeviceListDialog
import com.talnera.neestream.mobile.utils.views.NoChangingBackgroundTextInputLayout
import com.talnera.neestream.mobile.views.account.AccountViewModel
import com.github.ybq.android.spinkit.style.ThreeBounce
import com.google.android.material.textfield.TextInputEditText
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundDrawable

class AddDevice : BaseAppCompatActivity(), DeviceListDialog.OnDialogClickListener {

    /**
     * Gets the activity as its argument, so the registration result comes back to this activity's
     * onResponse and onError overrides.
     */
    var viewModel: AccountViewModel = AccountViewModel(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_device)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        supportActionBar
        toolbar.title = getString(R.string.add_device)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.md_grey_500))
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            onBackPressed()
        })

        findViewById<Button>(R.id.btn_add_device).setOnClickListener {
            addDevice()
        }

        // Any keystroke clears the error that addDevice set, putting back both the layout error
        // and the field's normal background.
        findViewById<TextInputEditText>(R.id.et_add_device).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findViewById<NoChangingBackgroundTextInputLayout>(R.id.til_add_device).error = null
                findViewById<TextInputEditText>(R.id.et_add_device).backgroundDrawable =
                    getDrawable(R.drawable.shapes_bg_add_device)
            }
        })


    }

    private fun setupProgressBar() {
        val progressBar = ThreeBounce()
        progressBar.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
        val pb = findViewById<ProgressBar>(R.id.pb)
        pb.indeterminateDrawable = progressBar
    }

    /**
     * Checks the field before sending. An empty or null text shows "Code cannot be empty", any
     * length other than 6 (for example "12345") shows "enter valid code", and only an exactly
     * six-character code goes to the server.
     */
    private fun addDevice() {
        val code = findViewById<TextInputEditText>(R.id.et_add_device).text
        if (code != null && code.isNotEmpty()) {
            if (code.length == 6) {
                findViewById<ProgressBar>(R.id.pb).visibility = View.VISIBLE
                // INVISIBLE, not GONE, keeps the button's space so the layout does not shift while
                // the progress bar shows.
                findViewById<Button>(R.id.btn_add_device).visibility = View.INVISIBLE
                val reqDeviceRegistration = ReqDeviceRegistration()
                reqDeviceRegistration.number = code.toString()
                // The request carries the typed code together with the stored user id.
                reqDeviceRegistration.userId = DataRepository.userId(this).toString()
                // Request code 0 must match the branch in onResponse that handles this result.
                viewModel.deviceRegistration(0, this, reqDeviceRegistration)
            } else {
                findViewById<NoChangingBackgroundTextInputLayout>(R.id.til_add_device).error =
                    "enter valid code"
                findViewById<TextInputEditText>(R.id.et_add_device).backgroundDrawable =
                    getDrawable(R.drawable.shapes_bg_add_device_error)
            }
        } else {
            findViewById<NoChangingBackgroundTextInputLayout>(R.id.til_add_device).error =
                "Code cannot be empty"
            findViewById<TextInputEditText>(R.id.et_add_device).backgroundDrawable =
                getDrawable(R.drawable.shapes_bg_add_device_error)
        }
    }

    /**
     * The progress bar and button are reset before the request code is checked, so every response
     * restores the form.
     */
    override fun onResponse(requestCode: Int, model: Any) {
        super.onResponse(requestCode, model)
        findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
        findViewById<Button>(R.id.btn_add_device).visibility = View.VISIBLE
        when (requestCode) {
            0 -> {
                // Casts the model for the rest of the branch; any other type throws
                // ClassCastException.
                model as ResDeviceRegistration
                val code = model.code
                // Only a success code goes on. A null response opens the confirmation dialog, and
                // a response with deviceLimitExceed opens the device list. Any other response
                // shows nothing.
                if (code != null && code == AppConstants.RESPONSE_SUCCESS) {
                    if (model.response == null) {
                        DeviceLAddDialog(this)
                            .show()
                    } else if (model.response!!.deviceLimitExceed) {
                        // Builds the Parse argument from three stored strings. The !! throws if
                        // any of them is missing.
                        val db = TinyDB(this)
                        DeviceListDialog(
                            this, Parse(
                                db.getString("apiKey")!!, db.getString("objectId")!!,
                                db.getString("parseUrl")!!
                            ), true, this
                        )
                            .show()
                    }
                }
            }
        }

    }

    /**
     * Restores the form the same way onResponse does, then shows the error message in an alert
     * with the app name as its title.
     */
    override fun onError(requestCode: Int, msg: String) {
        super.onError(requestCode, msg)
        findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
        findViewById<Button>(R.id.btn_add_device).visibility = View.VISIBLE
        alert(msg, getString(R.string.app_name)) {
            positiveButton(android.R.string.yes) { }
        }.show()
    }

    /**
     * Sends the registration again with whatever code is in the field now, so it goes through the
     * same checks.
     */
    override fun onDialogImageRunClick() {
        addDevice()
    }


}
