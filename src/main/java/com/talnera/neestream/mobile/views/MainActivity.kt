/*
 * Hosts the bottom-navigation screen and starts three background requests when it is created: app
 * config, content categories and the user's subscription info. Replies return through
 * onParseResponse and onParseError, keyed by request code. Only the user-info reply is handled
 * here. It decodes the packages and pay-per-view arrays, warns about active entries with one day
 * left, and sends a user without an active subscription to NoActiveSubscription. The back button
 * must be pressed twice within two seconds to close the task.
 */
package com.talnera.neestream.mobile.views

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.ResSubscriptionData
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.views.account.AccountViewModel
import com.talnera.neestream.mobile.views.home.HomeFragment
import com.talnera.neestream.mobile.views.more.MoreFragment
import com.talnera.neestream.mobile.views.search.SearchFragment
import com.talnera.neestream.mobile.views.settings.SettingsFragment
import com.talnera.neestream.mobile.views.subscription.NoActiveSubscription
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.parse.ParseObject
import org.jetbrains.anko.alert

class MainActivity : BaseAppCompatActivity() {
    private lateinit var textMessage: TextView
    /**
     * The activity passes itself as the RestApiListener, so MainViewModel results come back to
     * this class's onParseResponse and onParseError.
     */
    private val viewModel = MainViewModel(this)
    private val accountViewModel = AccountViewModel(this)

    /**
     * This request code sends the userInfo reply to the USER_INFO branch below. It differs from
     * REQ_APP_CONFIG (101) and from the 0 that categoryDetails reports with.
     */
    private val USER_INFO = 2525

    private val REQ_APP_CONFIG: Int = 101


    /**
     * Each known tab sets the heading and shows a new fragment instance, then returns true so the
     * item is shown as selected. An unknown id returns false and leaves the selection unchanged.
     */
    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener {
        when (it.itemId) {
            R.id.navigation_home -> {
                textMessage.setText(R.string.title_home)
                openFragment(HomeFragment())
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_more -> {
                textMessage.setText(R.string.title_watchlist)
                openFragment(MoreFragment())
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_search -> {
                textMessage.setText(R.string.title_search)
                openFragment(SearchFragment())
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_settings -> {
                textMessage.setText(R.string.title_settings)
                openFragment(SettingsFragment())
                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        AppConstants.SAME_DEVICE = false
        // The config reply arrives later under code 101, which the when in onParseResponse only
        // passes on to super.
        viewModel.getAppConfig(REQ_APP_CONFIG, this)

//        ----- assign UI---------
        val navView:BottomNavigationView = findViewById(R.id.nav_view)

        // textMessage must be assigned before any tab can be picked, because the listener writes
        // to it and a lateinit read before assignment throws.
        textMessage = findViewById(R.id.message)
        navView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        // Home is shown directly instead of through the listener, so the heading keeps its layout
        // text at first.
        openFragment(HomeFragment())
        viewModel.categoryDetails(this)
        accountViewModel.userInfo(USER_INFO, this)
    }


    /**
     * Shows a one-button alert listing the expiring names. The button only closes the dialog.
     */
    private fun packageExpiryValidator(expiringPackages : String){
        alert("Hi Subscriber, your following packages will be expired tomorrow. Please contact your admin or agent to upgrade your package. \n " + expiringPackages,getString(R.string.app_name)) {
            positiveButton(android.R.string.yes) {}
        }.show()
    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        super.onParseResponse(requestCode, model)
        when(requestCode){
            USER_INFO ->{
                val packageList:ArrayList<ResSubscriptionData> = arrayListOf()
                val payPerViewList:ArrayList<ResSubscriptionData> = arrayListOf()

                // This branch expects the userInfo reply to be a ParseObject; any other type makes
                // the cast throw.
                val parseObject = model as ParseObject
                if(parseObject.getBoolean("packageStatus")){
                    // active subscription
                    // add packages data
                    packageList.addAll(
                        Gson().fromJson(
                            "${parseObject.getJSONArray("packages")}",
                            Array<ResSubscriptionData>::class.java
                        ).toList()
                    )
                    // add pay per view data
                    payPerViewList.addAll(
                        Gson().fromJson(
                            "${parseObject.getJSONArray("payperview")}",
                            Array<ResSubscriptionData>::class.java
                        ).toList()
                    )
                    // collect the active packages and pay per view entries
                    val subscriptionList = arrayListOf<ResSubscriptionData>()
                    // Only active entries are kept. Packages come first, then pay-per-view, and
                    // the alert lists names in that order.
                    packageList.forEach{
                        if(it.active){
                            subscriptionList.add(it)
                        }
                    }
                    payPerViewList.forEach{
                        if(it.active){
                            subscriptionList.add(it)
                        }
                    }

                    var packageExpiryNote = false
                    val expiringPackages : StringBuilder = StringBuilder()

                    subscriptionList.forEach {
                        // Only an exact count of 1 is listed. For A(1), B(3), C(1), the text
                        // becomes " \n A \n C" and the alert is shown.
                        if(it.remainingDays == 1){
                            expiringPackages.append(" \n "+it.name)
                            packageExpiryNote = true
                        }
                    }
                    // The flag is set exactly when at least one name was appended, so no alert
                    // appears when nothing expires tomorrow.
                    if(packageExpiryNote){packageExpiryValidator(expiringPackages.toString())}


                }else{
                    //unsubscribed
                    startAnimatedActivity(Intent(this,NoActiveSubscription::class.java))
                }

            }
        }
    }


    override fun onParseError(requestCode: Int, error: String) {
        super.onParseError(requestCode, error)
    }

    /**
     * Holds the time of the last back press. Its start value of 0 means the first press always
     * shows the toast.
     */
    private var backPressed: Long = 0

    override fun onBackPressed() {
        // For example, a press at 10000 ms followed by one at 11500 ms exits, since 12000 > 11500.
        // A second press at 12500 ms only shows the toast again.
        if (backPressed + 2000 > System.currentTimeMillis()) {
            finishAffinity()
        } else
            Toast.makeText(this,
                "Double tap to exit",
                Toast.LENGTH_SHORT
            ).show()

        // Updated on every press, so each press starts a new two-second window.
        backPressed = System.currentTimeMillis();
    }


}
