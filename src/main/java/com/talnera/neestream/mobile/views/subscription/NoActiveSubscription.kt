/*
 * Holds a signed-in user who has no active package, offering only My Plan or logout. Logout opens
 * a LogoutDialog whose confirm button calls onLogoutClicked, which sends the user id and the
 * stored UUID to AccountViewModel.logOut. The answer comes back through onResponse or onError
 * under REQ_LOGOUT. A body code of 200 wipes TinyDB and restarts at LoginActivity in a new task,
 * and any other answer ends with a toast.
 */
package com.talnera.neestream.mobile.views.subscription

import android.os.Bundle

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.account.ReqLogout
import com.talnera.neestream.mobile.model.account.ResLogout
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.utils.TinyDB
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.utils.dialogs.LogoutDialog
import com.talnera.neestream.mobile.views.account.AccountViewModel
import com.talnera.neestream.mobile.views.account.LoginActivity
import com.talnera.neestream.mobile.views.myplan.MyplanActivity

import kotlinx.android.synthetic.main.activity_no_active_subscription.*
import org.jetbrains.anko.clearTask
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Shown to a signed-in user without an active package: the way on is to buy one in My Plan, or to
 * log out (the same path as Settings).
 */
class NoActiveSubscription : BaseAppCompatActivity(), LogoutDialog.LogoutListner {

    /**
     * This activity is the view model's listener, so its answers land in onResponse and onError
     * below.
     */
    private val viewModel = AccountViewModel(this)
    /**
     * The request code ties the logout answer to onResponse, which ignores any other code.
     */
    private val REQ_LOGOUT = 101
    /**
     * It is kept so both callbacks can dismiss the dialog. It stays null until the logout button
     * is first pressed, hence the safe calls.
     */
    private var logoutDialog: LogoutDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_active_subscription)
        tv_no_package.text = AppConstants.MSG_NO_PACKAGE_ACTIVE
        btn_my_plan.setOnClickListener { startActivity<MyplanActivity>() }
        btn_no_package_logout.setOnClickListener {
            logoutDialog = LogoutDialog(this, this)
            logoutDialog!!.show()
        }
    }

    /** Back leaves the app rather than returning to a screen behind this one (MainActivity opens it without finishing). */
    override fun onBackPressed() {
        finishAffinity()
    }

    override fun onLogoutClicked() {
        // This shared flag is set to true before every logout request sent from here.
        AppConstants.SAME_DEVICE = true
        // The user id and the device UUID stored in TinyDB identify which device slot the server
        // frees.
        val req = ReqLogout(DataRepository.userId(this).toString(), TinyDB(this).getString("UUID").toString())
        viewModel.logOut(REQ_LOGOUT, this, req)
    }

    override fun onResponse(requestCode: Int, model: Any) {
        if (requestCode != REQ_LOGOUT) return
        val res = model as ResLogout
        logoutDialog?.dismiss()
        // Only a body code of 200 counts as logged out. TinyDB is cleared so no session survives,
        // and clearTask with newTask leaves LoginActivity as the only screen, so Back cannot
        // return here.
        if (res.code == 200) {
            TinyDB(this).clear()
            startActivity(intentFor<LoginActivity>().clearTask().newTask())
        } else toast(res.message)
    }

    /**
     * An error under any request code dismisses the dialog and toasts the message.
     */
    override fun onError(requestCode: Int, msg: String) {
        logoutDialog?.dismiss()
        toast(msg)
    }
}
