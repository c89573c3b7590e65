/*
 * Splash screen activity that decides where a launching user is sent. When a "remember_me" flag is
 * stored, it logs that user out on the server, or, if there is no user id, wipes local storage and
 * opens login. Otherwise it keeps a device UUID and, when online, runs a delayed auto-login.
 * Results come back through the onResponse, onError, onParseResponse and onParseError callbacks,
 * keyed by request code. The user-details result checks account state, the device limit, whether
 * this device's UUID is registered and the package status, and then opens the main screen, the
 * no-subscription screen, login or a device-list dialog.
 */
package com.talnera.neestream.mobile.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.ResDevices
import com.talnera.neestream.mobile.model.account.Parse
import com.talnera.neestream.mobile.model.account.ReqLogout
import com.talnera.neestream.mobile.model.account.ResLogout
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.utils.ConnectivityReceiver
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.TinyDB
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.utils.dialogs.DeviceListDialog
import com.talnera.neestream.mobile.views.account.AccountViewModel
import com.talnera.neestream.mobile.views.account.LoginActivity
import com.talnera.neestream.mobile.views.subscription.NoActiveSubscription
import com.github.ybq.android.spinkit.style.ThreeBounce
import com.google.gson.Gson
import com.parse.ParseObject

import kotlinx.android.synthetic.main.activity_splash.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

class Splash : BaseAppCompatActivity(), DeviceListDialog.OnDialogClickListener {

    /**
     * DeviceListDialog calls this because the activity is passed to it as listener at the dialog's
     * creation; it re-runs the same delayed auto-login as onCreate so the checks start again.
     */
    override fun onDialogImageRunClick() {
        Handler().postDelayed({
            viewModel.autoLogin(reqCode = AppConstants.REQUEST_AUTO_LOGIN, context = this)
        }, AppConstants.SPLASH_DURATION)
    }


    private val REQ_LOGOUT = 101
    /**
     * The view model gets this activity as its callback target, so its results arrive in the
     * overridden on* methods below.
     */
    private val viewModel = AccountViewModel(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setupProgressBar()


        if (TinyDB(this).getBoolean("remember_me")) {
            Log.d("Test== ", "1==")
            AppConstants.SAME_DEVICE = true
            // A positive id sends a logout request with that id and the stored UUID; the reply is
            // handled in onResponse under REQ_LOGOUT.
            if (DataRepository.userId(this) > 0) {
                viewModel.logOut(
                    REQ_LOGOUT, this, ReqLogout(
                        DataRepository.userId(this).toString(),
                        TinyDB(this).getString("UUID").toString()
                    )
                )
            } else {
                TinyDB(this).clear()
                startActivity<LoginActivity>()
                finish()
            }
        } else {
            Log.d("Test== ", "2==")
            // The UUID is created once from Helper.getLocalIpV6 and then reused; onParseResponse
            // compares it with each registered device's uuid.
            if (TinyDB(this).getString("UUID").toString().isEmpty()) {
                TinyDB(this).putString("UUID", Helper.getLocalIpV6()!!)
            }
            // When offline, only the info text is shown; nothing is scheduled here, so auto-login
            // does not run during this launch.
            if (!ConnectivityReceiver.isConnected())
            {
                tv_info.visibility=View.VISIBLE
                pb.visibility=View.INVISIBLE
            }
            else{
                tv_info.visibility=View.GONE
                pb.visibility=View.VISIBLE
                // The delay keeps the splash visible for SPLASH_DURATION before auto-login starts.
                Handler().postDelayed({
                    viewModel.autoLogin(reqCode = AppConstants.REQUEST_AUTO_LOGIN, context = this)

                }, AppConstants.SPLASH_DURATION)
            }
        }

    }



    private fun setupProgressBar() {
        val cubeGrid = ThreeBounce()
        cubeGrid.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
        pb.indeterminateDrawable = cubeGrid
    }

    override fun onResponse(requestCode: Int, model: Any) {
        // The && short-circuits, so the cast runs only for REQ_LOGOUT; other codes and
        // unsuccessful replies do nothing. CLEAR_TASK with NEW_TASK removes the existing task, so
        // back does not return to this splash.
        if (requestCode == REQ_LOGOUT && (model as ResLogout).code == AppConstants.RESPONSE_SUCCESS) {
            TinyDB(this).clear()

            val intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    override fun onError(requestCode: Int, msg: String) {
        // Errors show a dialog with one button and no navigation, so the user stays on the splash.
        alert(msg, "") { positiveButton(android.R.string.yes) { } }.show()
    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        super.onParseResponse(requestCode, model)

        if (requestCode == AppConstants.REQUEST_USER_DETAILS) {
            model as ParseObject

            // An inactive account clears local storage and opens login. For an active account
            // under the device limit, the registered devices are searched. For example, a stored
            // UUID "abc" matching one entry leads to MainActivity if packageStatus is true, or to
            // NoActiveSubscription if it is false. No match clears TinyDB and opens login.
            if (model.getBoolean("active")) {
             pb.visibility=View.INVISIBLE
                if (!model.getBoolean("isDeviceLimitExceed")) {
                    // The loop stops at the first device whose uuid equals the stored UUID.
                    val devices = Gson().fromJson(model.getJSONArray("deviceDetails")!!.toString(), Array<ResDevices>::class.java)
                    var isUUIDMatch = false

                    for (device in devices) {
                        print(Helper.getLocalIpV6())
                        if (TinyDB(this).getString("UUID").toString() == device.uuid) {
                            isUUIDMatch = true
                            break
                        }
                    }

                    if (isUUIDMatch) {
                        if (model.getBoolean("packageStatus")) {
                            startAnimatedActivity(Intent(this, MainActivity::class.java))
                        } else {
                            startAnimatedActivity(Intent(this, NoActiveSubscription::class.java))
                        }
                        finish()
                    } else {
                        TinyDB(this).clear()
                        startActivity<LoginActivity>()
                        finish()
                    }
                } else {
                    val tinyDB = TinyDB(this)
                    // The dialog needs all three stored keys. If any is missing, nothing further
                    // happens and the spinner stays hidden.
                    if (tinyDB.isValidKey("objectId") && tinyDB.isValidKey("parseUrl") && tinyDB.isValidKey(
                            "apiKey")) {

                        val deviceList = DeviceListDialog(
                            this,
                            Parse(
                                tinyDB.getString("apiKey")!!,
                                tinyDB.getString("objectId")!!,
                                tinyDB.getString("parseUrl")!!
                            ),
                            true, this
                        )
                        deviceList.show()
                    }
                }
            } else {
                pb.visibility=View.INVISIBLE
                DataRepository.localStorage(this).clear()
                startAnimatedActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }

    }

    override fun onParseError(requestCode: Int, error: String) {
        super.onParseError(requestCode, error)
        // A failed user-details request shows a message and opens login on confirmation. A failed
        // auto-login opens login at once without a message. Other request codes get only the base
        // handling.
        if (requestCode == AppConstants.REQUEST_USER_DETAILS) {
            alert("User authentication failed. Please login for an hassle free experience.",
                getString(R.string.app_name)) {
                positiveButton(android.R.string.yes) {
                    startAnimatedActivity(Intent(this@Splash, LoginActivity::class.java))
                    finish()
                }
            }.show()
        }
        else if (requestCode == AppConstants.REQUEST_AUTO_LOGIN) {
            startAnimatedActivity(Intent(this,LoginActivity::class.java))
            finish()

        }
    }


}
