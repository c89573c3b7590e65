/*
 * Runs the settings screen: a list of entries from Helper.loadAppSettings(), a header with the
 * user's name, email and avatar, and an edit-profile button. On every resume the fragment asks
 * AccountViewModel for the user's data. The reply arrives in onParseResponse, which fills the
 * header and decides whether the edit button is shown. Taps on list entries reach clickListener,
 * which opens a screen, share sheet, dialog or alert. Logout goes from LogoutDialog's callback
 * through viewModel.logOut to onResponse, which wipes TinyDB storage and restarts at the login
 * screen.
 */
package com.talnera.neestream.mobile.views.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.OnItem
import com.talnera.neestream.mobile.adapters.SettingsListAdapter
import com.talnera.neestream.mobile.model.ResSubscriptionData
import com.talnera.neestream.mobile.model.UserSettingsModel
import com.talnera.neestream.mobile.model.account.Parse
import com.talnera.neestream.mobile.model.account.ReqLogout
import com.talnera.neestream.mobile.model.account.ResLogout
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.ConnectivityReceiver
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.NeeSettings
import com.talnera.neestream.mobile.utils.TinyDB
import com.talnera.neestream.mobile.utils.dialogs.DeviceListDialog
import com.talnera.neestream.mobile.utils.dialogs.LogoutDialog
import com.talnera.neestream.mobile.utils.views.DividerItemDecoration
import com.talnera.neestream.mobile.views.account.AccountViewModel
import com.talnera.neestream.mobile.views.account.LoginActivity
import com.talnera.neestream.mobile.views.account.UpdatePasswordActivity
import com.talnera.neestream.mobile.views.edgehost.EdgehostActivity
import com.talnera.neestream.mobile.views.myplan.MyplanActivity
import com.talnera.neestream.mobile.views.others.AddDevice
import com.talnera.neestream.mobile.views.profile.EditProfileActivity
import com.talnera.neestream.mobile.views.settings.info.AboutUs
import com.talnera.neestream.mobile.views.settings.language.LanguageActivity
import com.google.gson.Gson
import com.parse.ParseObject
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.fragment_settings.*

import org.jetbrains.anko.singleTop
import org.jetbrains.anko.support.v4.alert
import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.support.v4.share
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.yesButton

class SettingsFragment : Fragment(), OnItem, RestApiListener, LogoutDialog.LogoutListner {

    /**
     * Request code sent with the user-info call; onParseResponse acts only on results tagged with
     * it.
     */
    private val REQ_USER_INFO = 100
    /**
     * Assigned only in the logout branch of clickListener and read in onResponse after a
     * successful logout, so a dialog exists whenever that path runs.
     */
    lateinit var logoutDialog: LogoutDialog
    /**
     * Request code sent with the logout call; onResponse matches on it to pick the ResLogout cast.
     */
    private val REQ_LOGOUT = 101
    /**
     * Built with this fragment, which implements RestApiListener, and it is passed to every call
     * below with one of the request codes above.
     */
    val viewModel = AccountViewModel(this)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Tells RecyclerView that item changes never resize the list itself, so it can skip a full
        // relayout on updates.
        rv_profile_items.setHasFixedSize(true)
        // initialize the adapter and list item
        val settingsListAdapter = SettingsListAdapter( this,Helper.loadAppSettings())
        rv_profile_items.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rv_profile_items.addItemDecoration(DividerItemDecoration(context as Context, LinearLayoutManager.VERTICAL, false))
        rv_profile_items.adapter = settingsListAdapter

        // Opens the profile editor with no connectivity check; onParseResponse decides whether
        // this button is visible at all.
        btn_edit_profile.setOnClickListener{
            val intent =Intent(activity, EditProfileActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Reloads on every resume, not only on first creation, so the header shows changes made in
     * screens opened from here once the user comes back.
     */
    override fun onResume() {
        super.onResume()

        //load user data
        viewModel.userInfo(REQ_USER_INFO, activity!!)
    }

    /**
     * The adapter calls this with the tapped entry, which is matched by id against the NeeSettings
     * values. An id with no branch does nothing. Every branch first checks
     * ConnectivityReceiver.isConnected() and shows the no-internet alert when offline.
     */
    override fun clickListener(settingsModel: UserSettingsModel) {

        when (settingsModel.id) {

            // account
            NeeSettings.MyPlan.id -> {
                if (ConnectivityReceiver.isConnected()) {
                    startActivity<MyplanActivity>()
                } else {
                    showNetworkError()
                }
            }

            NeeSettings.ChangePassword.id -> {
                if (ConnectivityReceiver.isConnected()) {
                    startActivity<UpdatePasswordActivity>()
                } else {
                    showNetworkError()
                }
            }

            // general
            NeeSettings.Language.id -> {
                if (ConnectivityReceiver.isConnected()) {
                    startActivity(Intent(activity, LanguageActivity::class.java))
                } else {
                    showNetworkError()
                }
            }
            NeeSettings.MyLocation.id -> {
                if (ConnectivityReceiver.isConnected()) {
                    startActivity(Intent(activity, EdgehostActivity::class.java))
                } else {
                    showNetworkError()
                }
            }


            // other
            NeeSettings.ShareApp.id -> {
                if (ConnectivityReceiver.isConnected()) {
                    // The link is built from this app's own package name, so it stays correct for
                    // any build of the app.
                    share("NeeStream - Your new streaming experience\n http://play.google.com/store/apps/details?id=${activity!!.packageName}")
                } else {
                    showNetworkError()
                }
            }
            NeeSettings.RateUs.id -> {
                // Read before the connectivity check, so the activity must be attached even when
                // the device is offline.
                val appPackageName = activity!!.packageName
                if (ConnectivityReceiver.isConnected()) {
                    // Tries the market: scheme first. If no installed app handles it, the
                    // ActivityNotFoundException is caught and the same listing opens over https in
                    // a browser.
                    try {
                        //Try to open the android application market using the package name
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                    } catch (anfe: ActivityNotFoundException) {
                        //If the above code throws an error, then open a web browser from the application
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                    }
                } else {
                    showNetworkError()
                }
            }

            // device setting
            NeeSettings.AddDevice.id -> {
                if (ConnectivityReceiver.isConnected()) {
                    // singleTop reuses an AddDevice instance already on top of the back stack
                    // instead of stacking a second one; the "id" extra goes along as given.
                    startActivity(intentFor<AddDevice>("id" to 5).singleTop())
                } else {
                    showNetworkError()
                }
            }
            NeeSettings.Devicelist.id -> {
                if (ConnectivityReceiver.isConnected()) {
                    val tinyDB= TinyDB(context as Context)
                    // The dialog opens only when all three Parse keys are stored. If any is
                    // missing, the tap does nothing and shows no message.
                    if (tinyDB.isValidKey("objectId") && tinyDB.isValidKey("parseUrl") && tinyDB.isValidKey("apiKey")) {
                        // Argument order is apiKey, objectId, parseUrl, which differs from the
                        // order of the key check above.
                        val parseParameters = Parse(
                            tinyDB.getString("apiKey")!!,
                            tinyDB.getString("objectId")!!,
                            tinyDB.getString("parseUrl")!!
                        )
                        val deviceListDialog = DeviceListDialog(
                            activity,
                            parseParameters,
                            false,
                            null
                        )
                        deviceListDialog.show()
                    }
                } else {
                    showNetworkError()
                }
            }


            // other
            NeeSettings.AboutNeestream.id -> {
                if (ConnectivityReceiver.isConnected()) {
                    startActivity(intentFor<AboutUs>("id" to 5).singleTop())
                } else {
                    showNetworkError()
                }
            }

            //logout button
            NeeSettings.Logout.id -> {
                if(ConnectivityReceiver.isConnected()) {
                            // The dialog gets this fragment as its listener, so confirming inside
                            // it calls onLogoutClicked.
                            logoutDialog = LogoutDialog (activity,  this  )
                    logoutDialog.show()
                } else {
                    showNetworkError()
                }
            }
        }
    }

    /**
     * Shared offline message for all list entries; its yes button only closes the alert.
     */
    private fun showNetworkError() {
        alert(getString(R.string.no_internet), "") {
            yesButton {  }

        }.show()
    }

    /**
     * Sets the SAME_DEVICE flag to true before sending. It then builds the request from the
     * repository's stored user id and the "UUID" string kept in TinyDB.
     */
    override fun onLogoutClicked() {
        AppConstants.SAME_DEVICE=true
        val logOutRequest= ReqLogout(DataRepository.userId(activity!!.applicationContext).toString(),
            TinyDB(activity!!).getString("UUID").toString())
        viewModel.logOut(REQ_LOGOUT, activity!!, logOutRequest)
    }

    override fun onResponse(requestCode: Int, model: Any) {

        // Only logout results are handled; results with any other request code are ignored here.
        if (requestCode == REQ_LOGOUT) {
            val responseModel = model as ResLogout
            System.out.print(responseModel)
            // With any other response code nothing happens: the dialog stays open and the stored
            // data is kept.
            if (responseModel.code == AppConstants.RESPONSE_SUCCESS) {
                if (logoutDialog.isShowing)
                    logoutDialog.dismiss()

                // Wipes every TinyDB entry, including the UUID and Parse keys that this class
                // reads elsewhere.
                TinyDB(context as Context).clear()
                val intent = Intent(activity, LoginActivity::class.java)
                // CLEAR_TASK together with NEW_TASK empties the whole back stack, so pressing Back
                // on LoginActivity cannot return to this screen.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }

    /**
     * Shows the error text for any request code, logout and user info alike.
     */
    override fun onError(requestCode: Int, msg: String){
        alert(msg,"") {
            yesButton {  }

        }.show()
    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        // Stops when the fragment is detached, because the view lookups below need an attached
        // view.
        if (activity == null) {
            Log.d("ERROR==", "null")
            return
        }
        if (requestCode == REQ_USER_INFO) {
            val responseModel =model as ParseObject
            tv_user.text= responseModel["name"].toString()
            //update profile image
            if (!responseModel.getString("avatar").isNullOrEmpty()) {
                val imagePath = responseModel["avatar"] as String
                Picasso.get()
                    .load(imagePath)
                    .placeholder(R.drawable.placeholder_nestream)
                    .into(iv_user)
            }

            // The email is stored as a nested object, and the address sits in its "mail" field.
            val objEmail = responseModel.getJSONObject("email")
            tv_email.text=objEmail!!.getString("mail")

            //show hide button by package checking
            val resData= Gson().fromJson<Array<ResSubscriptionData>>(
                responseModel.getJSONArray("packages").toString(),
                Array<ResSubscriptionData>::class.java
            ).orEmpty()

            // add active packages to list
            val list=resData.toList()
            // Collects only the packages whose active flag is set; inactive ones play no part in
            // the button decision.
            val isActiveList:ArrayList<ResSubscriptionData> = ArrayList()
            for(i in list){
                if(i.active)
                    isActiveList.add(i)
            }

            // The button is hidden only when exactly one package is active and its packType is 1.
            // Example: one active package with packType 1 plus one inactive package hides it; two
            // active packages, or none, show it.
            if(isActiveList.size==1){
                if (isActiveList[0].packType==1) {
                    btn_edit_profile.visibility =  View.GONE
                } else {
                    btn_edit_profile.visibility =  View.VISIBLE
                }
            }else{
                btn_edit_profile.visibility =  View.VISIBLE
            }

        }
    }

    /**
     * Parse failures show the raw error text in the same kind of alert used for REST errors.
     */
    override fun onParseError(requestCode: Int, error: String) {
        alert(error, "") {
            yesButton { }
        }.show()
    }
}
