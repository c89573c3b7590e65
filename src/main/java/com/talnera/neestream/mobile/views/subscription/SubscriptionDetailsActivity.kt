/*
 * Shows a profile form that the user fills in before going on with a subscription package, and
 * prefills it from the stored user record. The package JSON and an optional media JSON come in
 * through the intent. Network work goes through AccountViewModel and SettingsViewModel, and their
 * results come back through the RestApiListener callbacks, which branch on the request code. The
 * country list fills the spinner and then asks for the profile again, so setData can match the
 * saved country against a filled list. Proceed checks every field and sends an update; on success
 * the activity may open PremiumPurchaseActivity and then always finishes.
 */
package com.talnera.neestream.mobile.views.subscription

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.spinner.SpinAdapter
import com.talnera.neestream.mobile.model.account.ReqProfileUpdate
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.model.payments.ResSubscripitionBymedia
import com.talnera.neestream.mobile.model.profile.ReqMobileVerify
import com.talnera.neestream.mobile.model.profile.ResVerifyEmail
import com.talnera.neestream.mobile.model.settings.Country
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.views.account.AccountViewModel
import com.talnera.neestream.mobile.views.myplan.RecommendedFragment
import com.talnera.neestream.mobile.views.settings.SettingsViewModel
import com.github.ybq.android.spinkit.style.ThreeBounce
import com.google.gson.Gson
import com.parse.ParseObject

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_subscription_details.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.yesButton

class SubscriptionDetailsActivity : AppCompatActivity(), RestApiListener {
    /**
     * Both view models are given this activity when the field is set up and report back through
     * onResponse, onParseResponse and onError, told apart by the request codes below.
     */
    var viewModel: AccountViewModel = AccountViewModel(this)
    var viewModelCountry: SettingsViewModel = SettingsViewModel(this)
    /**
     * These codes tag each request; the profile load uses 0 and the timer uses 100 instead of a
     * named constant.
     */
    private val REQ_CODE_COUNTRY: Int = 101
    private val REQ_CODE_VERIFY_EMAIL: Int = 104
    private val REQ_CODE_VERIFY_PHONE: Int = 105
    private val REQ_CODE_UPDATE_DATA: Int = 106
    /**
     * The raw package JSON is kept so it can be passed on unchanged to PremiumPurchaseActivity.
     */
    private var data: String = ""
    private var intentFrom: String = ""
    /**
     * This is the spinner position, which is also an index into tempArrayList; position 0 is the
     * "Select country" placeholder, and the checks treat it as no choice.
     */
    var countryPosition: Int = 0
    private val tempArrayList: ArrayList<Country> = ArrayList<Country>()
    /**
     * This is set after the first automatic spinner selection, so that later profile refreshes do
     * not overwrite a country the user picked.
     */
    private var blockSpinner: Boolean = false
    /**
     * This becomes true once the phone field is emptied and is never reset, so setData stops
     * writing the stored number into it.
     */
    private var blockPhone: Boolean = false
    private var subscription: ResSubscripitionBymedia.PackageObject? = null
    private var media: Medium? = null
    /**
     * A Timer runs its tasks on its own background thread, and onDestroy cancels it.
     */
    private val timer = Timer()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_details)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        data = intent.getStringExtra("payment")
        intentFrom = intent.getStringExtra("INTENT_FROM")
        // Only data is forwarded later, while subscription holds the parsed copy.
        subscription = Gson().fromJson<ResSubscripitionBymedia.PackageObject>(data, ResSubscripitionBymedia.PackageObject::class.java)

        if (intent.hasExtra("media")) {
            media = Gson().fromJson<Medium>(intent.getStringExtra("media"), Medium::class.java)
        }
        // This calls autoLogin with code 100 at once and then every 5000 ms until the timer is
        // cancelled.
        timer.schedule(object : TimerTask() {
            override fun run() {
                viewModel.autoLogin(100, this@SubscriptionDetailsActivity)
            }
        }, 0, 5000)
        // The country response triggers another profile load with code 0 (see onParseResponse).
        viewModelCountry.getCountries(REQ_CODE_COUNTRY, this)
        val et_email = findViewById<EditText>(R.id.et_email)
        et_email.isEnabled = false
        setupProgressBar()
        // If this profile response arrives before the countries, the country loop in setData finds
        // no match, and the later load started from onParseResponse sets the spinner.
        viewModel.autoLogin(0, this)
        btn_peoceed.setOnClickListener {
            getDetails()
        }
        sp_location?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                countryPosition = i
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // When the field is cleared, the verify label is hidden and blockPhone stays set
                // for the rest of the activity's life.
                if (s!!.length == 0) {
                    blockPhone = true
                    tv_verify_mobile.visibility = View.GONE
                } else {
                    tv_verify_mobile.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // A tap does nothing once the label already reads verified.
        tv_verify_mobile.setOnClickListener {

            if (tv_verify_mobile.text != getString(R.string.verified)) {
                val phoneInput = et_phone.text.toString()

                if (Helper.isValidLandPhoneNumber(phoneInput)) {
                    // A valid number with the placeholder country still selected shows a prompt
                    // and sends no request.
                    if (countryPosition == 0) {
                        alert(getString(R.string.select_country), getString(R.string.app_name)) {
                            yesButton {}
                        }.show()
                    } else {
                        // pb2 stands in for the label until onResponse or onError restores it.
                        pb2.visibility = View.VISIBLE
                        tv_verify_mobile.visibility = View.INVISIBLE
                        // The dial code gets a plus sign in front, so a dial code of 44 becomes
                        // "+44".
                        var code = "+" + tempArrayList[countryPosition].getDialCode()!!.toString()
                        val number = et_phone.text.toString()
                        val reqVerify = ReqMobileVerify(code, number, DataRepository.userId(this))
                        viewModel.verifyPhone(REQ_CODE_VERIFY_PHONE, this, reqVerify)
                    }
                } else {
                    et_phone.error = getString(R.string.enter_valid_number)
                }
            }
        }
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    /**
     * method to provide a bouncing sprite animation while during network request
     **/
    private fun setupProgressBar() {
        // Each progress bar gets its own ThreeBounce drawable: pb1 is used for email and the
        // profile update, and pb2 for phone verification.
        val threeBounce = ThreeBounce()
        threeBounce.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
        pb1.setIndeterminateDrawable(threeBounce)
        val threeBounce2 = ThreeBounce()
        threeBounce2.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
        pb2.setIndeterminateDrawable(threeBounce2)
    }

    /**
     * method for displaying profile data
     **/
    private fun setData(user: ParseObject) {
        if (user.get("firstName") != null) {
            et_name.setText("${user.get("firstName")}")
        }
        // The phone object may be missing, so the mobile value is read with safe calls here.
        val pho = user.getJSONObject("phone")
        var mobileNo = pho?.opt("mobile")?.toString()
        // Because of the || the block runs whenever mobileNo is not null, including when it is an
        // empty string; a record without a phone object or mobile value skips it.
        if (mobileNo != null || pho?.optString("mobile").orEmpty().length > 0) {
            // The stored number is written unless the user has cleared the field; the verified
            // label is updated either way.
            if (!blockPhone) {
                et_phone.setText(user.getJSONObject("phone").getString("mobile").toString())
            }
            if (user.getJSONObject("phone").getBoolean("verified")) {
                tv_verify_mobile.text = getString(R.string.verified)
            } else {
                tv_verify_mobile.text = getString(R.string.verify)
            }
        }
        if (user.getJSONObject("email").toString().length > 0 && user.getJSONObject("email") != null) {
            et_email.setText(user.getJSONObject("email").get("mail").toString())
            if (user.getJSONObject("email").getBoolean("verified")) {
                tv_verify_email.text = getString(R.string.verified)
            } else {
                tv_verify_email.text = getString(R.string.verify)
            }
        }
        if (user.get("zip").toString().length > 0 && user.get("zip") != null) {
            et_zipcode.setText("${user.get("zip")}")
        }
        // After filling, verify labels are hidden for any field that is still empty.
        if (et_email.text.length == 0) {
            tv_verify_email.visibility = View.GONE
        }
        if (et_phone.text.length == 0) {
            tv_verify_mobile.visibility = View.GONE
        }
        // Each entry's id, as a string, is compared with the user's country value; the loop stops
        // at the first match, and the selection is applied only once.
        for (i in 0..tempArrayList.size - 1) {
            if (tempArrayList[i].getId().toString() == user.get("country")) {
                if (!blockSpinner) {
                    sp_location.setSelection(i)
                    blockSpinner = true
                }
                break
            }
        }
    }

    /**
     * method to validate profile inputs
     **/
    private fun getDetails() {
        // A failing check sets inputs to false but the other checks still run, so every field
        // error shows at once.
        var inputs: Boolean = true
        var updateProfile = ReqProfileUpdate()
        // The user id comes from DataRepository, not from the form.
        updateProfile.setUserId(DataRepository.userId(this))
        if (et_name.text.length > 0) {
            updateProfile.setName(et_name.text.toString())
        } else {
            et_name.error = getString(R.string.enter_valid_name)
            inputs = false
        }
        // Phone is optional: an empty field is skipped, and a non-empty one must pass
        // isValidLandPhoneNumber.
        if (et_phone.text.length > 0) {
            val phoneInput = et_phone.text.toString()
            if (Helper.isValidLandPhoneNumber(phoneInput)) {
                updateProfile.setMobileNumber(et_phone.text.toString())
            } else {
                et_phone.error = getString(R.string.enter_valid_number)
                inputs = false
            }
        }
        if (et_address.text.length > 0) {
            updateProfile.setAddress(et_address.text.toString())
        }

        // Email is required; both an empty value and an invalid one block the update.
        if (et_email.text.length > 0) {
            if (Helper.isValidEmail(et_email.text.toString())) {
                updateProfile.setEmailId(et_email.text.toString())
            } else {
                et_email.error = getString(R.string.enter_valid_email)
                inputs = false
            }
        } else {
            et_email.error = getString(R.string.enter_valid_email)
            inputs = false
        }

        if (et_zipcode.text.length > 0) {
            // A zip code shorter than 4 characters shows an error and blocks the update.
            if (et_zipcode.text.length < 4) {
                et_zipcode.error = getString(R.string.too_short)
                inputs = false
            } else {
                updateProfile.setZipCode(et_zipcode.text.toString())
            }
        }

        // Country is required; with the placeholder at position 0 an alert is shown and the update
        // is blocked.
        if (countryPosition == 0) {
            alert(getString(R.string.select_country), getString(R.string.app_name)) {
                yesButton {}
            }.show()
            inputs = false
        } else {
            updateProfile.setCountry(tempArrayList[countryPosition].getId().toString())
        }
        if (inputs) {
            // The update is sent only when every check passed, and its success returns as
            // REQ_CODE_UPDATE_DATA in onResponse.
            viewModel.profileUpdation(REQ_CODE_UPDATE_DATA, this, updateProfile)
        }
    }

    /**
     * method to intercept success network response
     **/
    override fun onResponse(requestCode: Int, model: Any) {
        // Each branch clears its progress bar and shows the label again before showing the server
        // message.
        if (requestCode == REQ_CODE_VERIFY_EMAIL) {
            pb1.visibility = View.GONE
            tv_verify_email.visibility = View.VISIBLE
            val responseVer = model as ResVerifyEmail?
            alert(responseVer!!.message, getString(R.string.app_name)) {
                yesButton {}
            }.show()

        }
        if (requestCode == REQ_CODE_VERIFY_PHONE) {
            pb2.visibility = View.GONE
            tv_verify_mobile.visibility = View.VISIBLE
            // The phone verification response is also cast to ResVerifyEmail, and only its message
            // is used.
            val responseVer = model as ResVerifyEmail?
            alert(responseVer!!.message, getString(R.string.app_name)) {
                yesButton {}
            }.show()

        }
        if (requestCode == REQ_CODE_UPDATE_DATA) {
            pb1.visibility = View.GONE
            // The purchase screen opens only when INTENT_FROM equals the RecommendedFragment
            // class's simple name; otherwise the activity just finishes.
            if (RecommendedFragment::class.java.simpleName == intentFrom) {
                val intent1 = Intent(this, PremiumPurchaseActivity::class.java)
                intent1.putExtra("payment_type", "payment_paypal")
                intent1.putExtra("payment", data)
                intent1.putExtra("INTENT_FROM", intentFrom)
                // This flag passes the purchase activity's result back to whoever started this
                // activity, which finishes right after.
                intent1.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                startActivity(intent1)

            }
            finish()
        }
    }

    /**
     *method called inorder to pass scuccess data and parse it to corresponding model
     **/
    override fun onParseResponse(requestCode: Int, model: Any) {

        if (requestCode == REQ_CODE_COUNTRY) {
            val response = model as List<Country>
            // An empty list adds no placeholder and does not request the profile again, but an
            // adapter is still set over the empty list.
            if (response.isNotEmpty()) {
                val country = Country()
                country.setName("Select country")
                tempArrayList.add(country)
                // Only countries whose getActive() returns true are copied into the spinner list,
                // so spinner positions line up with tempArrayList indices starting at 1.
                for (i in response) {
                    // getActive() is unwrapped with !!, so it is expected to be non-null for every
                    // country in the response.
                    if (i.getActive()!!) {

                        tempArrayList.add(i)
                    }
                }
                viewModel.autoLogin(0, this)
            }
            val dataAdapter = SpinAdapter(this, android.R.layout.simple_spinner_item, tempArrayList)

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            sp_location.adapter = dataAdapter

        }
        // Code 0 is the profile load from onCreate and from the country branch above.
        if (requestCode == 0) {
            val user = model as ParseObject

            setData(user)
        }

    }

    /**
     *method to intercept failure network response
     **/

    override fun onParseError(requestCode: Int, error: String) {
    }

    /**
     *method to intercept api errors
     **/
    override fun onError(requestCode: Int, msg: String) {
        // Any failing request shows its message with an empty title; only the two verify requests
        // reset their progress bars here.
        alert(msg, "") {
            yesButton {}
        }.show()
        if (requestCode == REQ_CODE_VERIFY_EMAIL) {
            pb1.visibility = View.GONE
            tv_verify_email.visibility = View.VISIBLE
        }
        if (requestCode == REQ_CODE_VERIFY_PHONE) {
            pb2.visibility = View.GONE
            tv_verify_mobile.visibility = View.VISIBLE
        }
    }
}
