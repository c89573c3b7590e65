/*
 * Lets the signed-in user edit their profile: it loads the country list and the user record into a
 * form, verifies the email address and the mobile number, uploads a new avatar, and submits the
 * validated changes. Loading is chained: onCreate asks for the countries, the country reply fills
 * the spinner and then requests the user info, and the user-info reply fills the form through
 * setData. Every request carries one of the request-code fields, and its reply is routed by that
 * code through onParseResponse, onResponse or onError. The email and phone fields, together with
 * their verified flags, hold the stored values. The text watchers compare the typed text with them
 * to decide what the verify labels show. countryPosition indexes tempArrayList, where row 0 is a
 * placeholder that the phone check and the save step both treat as no country chosen.
 */
package com.talnera.neestream.mobile.views.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.spinner.SpinAdapter
import com.talnera.neestream.mobile.model.ResBasic
import com.talnera.neestream.mobile.model.account.ReqGetOTP
import com.talnera.neestream.mobile.model.account.ReqProfileUpdate
import com.talnera.neestream.mobile.model.account.ResProfileImageUpload
import com.talnera.neestream.mobile.model.account.ResProfileUpdate
import com.talnera.neestream.mobile.model.profile.ReqEmailVarification
import com.talnera.neestream.mobile.model.profile.ResVerifyEmail
import com.talnera.neestream.mobile.model.settings.Country
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.utils.FileUtils
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.utils.dialogs.OtpVerificationDialog
import com.talnera.neestream.mobile.views.account.AccountViewModel
import com.talnera.neestream.mobile.views.others.EmailSentDialog
import com.talnera.neestream.mobile.views.settings.SettingsViewModel
import com.github.ybq.android.spinkit.style.ThreeBounce
import com.parse.ParseObject
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.io.File

import kotlinx.android.synthetic.main.activity_edit_profile.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.jetbrains.anko.alert

class EditProfileActivity : BaseAppCompatActivity(), OtpVerificationDialog.OTPListner {

    /**
     * Spinner index into tempArrayList, kept up to date by the spinner listener; 0 is the "Select
     * country" placeholder row.
     */
    var countryPosition = 0
    /**
     * True when the stored email is verified; the email watcher shows "Verified" only while the
     * field still holds exactly the stored email.
     */
    var emailVeified = false
    /**
     * Same role for the stored mobile number; onOTPSuccess sets it after a successful OTP check.
     */
    var phoneVeified = false
    /**
     * Backs the country spinner: the placeholder at index 0, followed only by countries whose
     * active flag is true, in the order received.
     */
    private val tempArrayList = ArrayList<Country>()
    var viewModel = AccountViewModel(this)
    private var viewModelCountry = SettingsViewModel(this)
    /**
     * Request codes passed with each view-model call, so that the callbacks can tell the replies
     * apart.
     */
    private val LOCAL_USER_INFO = 100
    private val REQ_CODE_COUNTRY = 101
    private val REQ_CODE_UPDATE_PROFILE = 102
    private val REQ_CODE_UPDATE_IMAGE = 103
    private val REQ_CODE_VERIFY_EMAIL = 104
    private val REQ_CODE_VERIFY_PHONE = 105
    /**
     * Set once setData has selected the saved country, so a later setData call cannot overwrite
     * the spinner choice.
     */
    private var blockSpinner: Boolean = false
    /**
     * Set when the phone field is emptied, and never cleared in this class; while set, a code-0
     * reply does not refill the phone field.
     */
    private var blockPhone: Boolean = false
    private val REQ_OTP = 232
    /**
     * Last stored or verified phone and email values; the watchers compare the typed text with
     * these.
     */
    var phone = ""
    var email = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        supportActionBar
        toolbar.title = getString(R.string.edit_profile_2)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.md_grey_500))

        //Finish the activity
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Shows the main loader and disables the whole form; it stays disabled until a
        // LOCAL_USER_INFO reply arrives.
        setupProgressBar()
        // Asks for storage permission early; the photo button checks it again and opens the picker
        // only if it has been granted.
        isStoragePermissionGranted()

        // Starts the chain: the country reply triggers viewModel.userInfo, so the spinner list
        // exists before setData tries to match the saved country.
        viewModelCountry.getCountries(REQ_CODE_COUNTRY, this)
        ccp.registerPhoneNumberTextView(et_phone)
        ccp.hideNameCode(true)
        // The autoLogin reply also arrives under LOCAL_USER_INFO, so setData can run before the
        // country list is filled and then run again after it.
        viewModel.autoLogin(LOCAL_USER_INFO, this)

        et_email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length == 0) {
                    tv_verify_email.visibility = View.GONE
                } else {
                    tv_verify_email.visibility = View.VISIBLE
                }
                if (email.equals(s.toString())) {
                    if (emailVeified)
                        tv_verify_email.text = getString(R.string.verified)
                    else tv_verify_email.text = getString(R.string.verify)
                } else {
                    tv_verify_email.text = getString(R.string.verify)
                }

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // Mirrors the email watcher for the phone field, and also sets blockPhone when the field
        // is emptied.
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length == 0) {
                    blockPhone = true
                    tv_verify_mobile.visibility = View.GONE
                } else {
                    tv_verify_mobile.visibility = View.VISIBLE
                }

                if (phone.equals(s.toString())) {
                    if (phoneVeified)
                        tv_verify_mobile.text = getString(R.string.verified)
                    else tv_verify_mobile.text = getString(R.string.verify)
                } else {
                    tv_verify_mobile.text = getString(R.string.verify)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        bt_save.setOnClickListener {
            getDetails()
        }

        // Does nothing while the label reads "Verified". Otherwise it swaps the label for pb1 and
        // sends a verification request; the label comes back when the REQ_CODE_VERIFY_EMAIL reply
        // or error arrives.
        tv_verify_email.setOnClickListener {
            if (tv_verify_email.text != getString(R.string.verified)) {
                if (et_email.text.length < 4) {
                    et_email.error = getString(R.string.too_short)
                } else if (Helper.isValidEmail(et_email.text.toString())) {
                    pb1.visibility = View.VISIBLE
                    tv_verify_email.visibility = View.INVISIBLE
                    val email = et_email.text.toString()
                    val id = DataRepository.userId(this)
                    val varification = ReqEmailVarification(email, id)
                    viewModel.verifyEmail(REQ_CODE_VERIFY_EMAIL, this, varification)

                } else {
                    et_email.error = getString(R.string.enter_valid_email)
                }
            }
        }

        // Needs a valid number and a real country row (position above 0). The OTP request takes
        // its dial code from ccp rather than from the spinner, and the REQ_OTP reply opens the OTP
        // dialog.
        tv_verify_mobile.setOnClickListener {
            if (tv_verify_mobile.text != getString(R.string.verified)) {
                if (Helper.isValidLandPhoneNumber(et_phone.text.toString())) {
                    if (countryPosition == 0) {
                        alert(getString(R.string.select_country), getString(R.string.app_name)) {
                            positiveButton(android.R.string.yes) {}
                        }.show()
                    } else {
                        pb2.visibility = View.VISIBLE
                        tv_verify_mobile.visibility = View.INVISIBLE
                        val id = tempArrayList[countryPosition].dialCode!!.toString()
                        val reqGetOTP = ReqGetOTP()
                        reqGetOTP.countryCode = "+" + ccp.selectedCountryCode
                        reqGetOTP.mobileNumber = et_phone.text.toString()
                        reqGetOTP.userId = DataRepository.userId(this)

                        viewModel.getOtpForMobileVerification(
                            REQ_OTP, this,
                            reqGetOTP
                        )
                    }

                } else {
                    et_phone.error = getString(R.string.enter_valid_number)
                }
            }
        }

        // If permission is missing, the check requests it and returns false, so the user must tap
        // again after granting it. The chooser result comes back under code 1234 in
        // onActivityResult.
        tv_changephoto.setOnClickListener {
            if (isStoragePermissionGranted()) {
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = Intent.EXTRA_MIME_TYPES
                i.type = "image/*"
                startActivityForResult(Intent.createChooser(i, "Select Picture"), 1234)
            }
        }

        // Only records the position; checking whether it is the placeholder happens later, at
        // verify and save time.
        sp_location?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                countryPosition = position
            }
        }
    }

    /**
     * Gives each of the four loaders (pb1 for email, pb2 for phone, pb_main for loading, pb_save
     * for saving) its own ThreeBounce drawable in the primary colour. It also starts the initial
     * loading state.
     */
    private fun setupProgressBar() {
        val doubleBounce = ThreeBounce()
        doubleBounce.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
        pb1.indeterminateDrawable = doubleBounce

        val doubleBounce2 = ThreeBounce()
        doubleBounce2.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
        pb2.indeterminateDrawable = doubleBounce2

        val doubleBounce3 = ThreeBounce()
        doubleBounce3.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
        pb_main.indeterminateDrawable = doubleBounce3
        pb_main.visibility = View.VISIBLE
        Helper.enableViews(cl_parent, false)

        val doubleBounce4 = ThreeBounce()
        doubleBounce4.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
        pb_save.indeterminateDrawable = doubleBounce4
    }

    /**
     * Dispatches Parse-backed replies by request code: 0 refreshes the email and phone fields,
     * REQ_CODE_COUNTRY builds the spinner, and LOCAL_USER_INFO fills the form.
     */
    override fun onParseResponse(requestCode: Int, model: Any) {
        super.onParseResponse(requestCode, model)
        if (requestCode == 0) {
            try {
                val parseObject = model as ParseObject
                // The "email" JSON object must hold "mail" and "verified". A missing object makes
                // !! throw, and the catch below shows the exception message as a toast.
                email = parseObject.getJSONObject("email")!!.get("mail").toString()
                emailVeified = parseObject.getJSONObject("email")!!.getBoolean("verified")
                et_email.setText(email)
                if (emailVeified)
                    tv_verify_email.text = getString(R.string.verified)
                else tv_verify_email.text = getString(R.string.verify)

                // Calling toString on a null object yields "null", so this length test passes even
                // when there is no phone object; the null check on the next line is what guards
                // it.
                if (parseObject.getJSONObject("phone").toString().length > 0) {
                    if (parseObject.getJSONObject("phone") != null) {
                        phone = parseObject.getJSONObject("phone")!!.get("mobile").toString()
                        phoneVeified = parseObject.getJSONObject("phone")!!.getBoolean("verified")
                        if (!blockPhone)
                            et_phone.setText(phone)

                        if (phoneVeified)
                            tv_verify_mobile.text = getString(R.string.verified)
                        else tv_verify_mobile.text = getString(R.string.verify)
                        // The code is parsed with Integer.parseInt; a non-numeric value throws,
                        // and the catch below reports it.
                        val code = parseObject.getJSONObject("phone")!!.getString("code")
                        if (code != null && code.length != 0) {
                            ccp.setCountryForPhoneCode(
                                Integer.parseInt(
                                    parseObject.getJSONObject("phone")!!.getString("code")
                                )
                            )
                        }
                    }
                }


            } catch (e: Exception) {
                var errorMsg = e.localizedMessage
                val toast = Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT)
                toast.show()
            }
        }

        // The placeholder row is added only when the list is non-empty, so an empty reply leaves
        // the spinner with no rows at all.
        if (requestCode == REQ_CODE_COUNTRY) {
            val list = model as List<Country>
            if (list.size > 0) {
                val country = Country()
                country.setName("Select country")
                tempArrayList.add(country)
                for (c in list) {
                    // Only countries whose active flag is true get a row. The !! throws if the
                    // flag is null.
                    if (c.active!!) {
                        tempArrayList.add(c)
                    }
                }
            }
            val adapter =
                SpinAdapter(this, android.R.layout.simple_spinner_item, tempArrayList)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            sp_location.adapter = adapter
            // Requested only after tempArrayList is filled, so the setData call it triggers can
            // match the saved country.
            viewModel.userInfo(LOCAL_USER_INFO, this)


        }
        // Both the autoLogin and userInfo replies land here. Each one hides the loader, re-enables
        // the form and refills it.
        if (requestCode == LOCAL_USER_INFO) {
            pb_main.visibility = View.INVISIBLE
            Helper.enableViews(cl_parent, true)
            setData(model as ParseObject)
        }
    }

    /**
     * Copies the user record into the form fields and verify labels, then selects the saved
     * country in the spinner if it can be found.
     */
    private fun setData(user: ParseObject) {
        // Here the "avatar" value is expected to be a String; a missing one loads nothing.
        if (!user.getString("avatar").isNullOrEmpty()) {
            Picasso.get().load(user.get("avatar") as String)
                .placeholder(R.drawable.ic_user_placeholder).into(iv_user)
        }

        if (user.get("name") != null) {
            et_name.setText(user.get("name").toString())
        }
        // A missing phone object or mobile value leaves the phone field as it is.
        if (user.getJSONObject("phone")?.optString("mobile").orEmpty().length > 0) {
            if (user.getJSONObject("phone")!!.getString("mobile") != null) {
                et_phone.setText(user.getJSONObject("phone")!!.getString("mobile").toString())
            }
            // getBoolean on "verified" decides the label; this runs only when the mobile value is
            // non-empty.
            if (user.getJSONObject("phone")!!.getBoolean("verified")) {
                tv_verify_mobile.text = getString(R.string.verified)
            } else {
                tv_verify_mobile.text = getString(R.string.verify)
            }
        }

        et_address.setText(user.get("address")?.toString() ?: "")
        // The toString length test is always true, because a null object gives "null"; the null
        // check after it is the real guard.
        if (user.getJSONObject("email").toString().length > 0 && user.getJSONObject("email") != null) {
            et_email.setText(user.getJSONObject("email")!!.get("mail").toString())
            if (user.getJSONObject("email")!!.getBoolean("verified")) {
                tv_verify_email.text = getString(R.string.verified)
            } else {
                tv_verify_email.text = getString(R.string.verify)
            }
        }

        // Same pattern: a missing zip yields "null", and the null check skips it.
        if (user.get("zip").toString().length > 0 && user.get("zip") != null) {
            et_zipcode.setText(user.get("zip").toString())
        }

        // Hides the verify labels for fields that are still empty after filling, in the same way
        // the watchers do.
        if (et_email.text.length == 0) {
            tv_verify_email.visibility = View.GONE
        }

        if (et_phone.text.length == 0) {
            tv_verify_mobile.visibility = View.GONE
        }

        // Matches the spinner row whose id string equals the user's "country" value. Example: if
        // this runs before the countries arrive, the list is empty, blockSpinner stays false, and
        // the later call can still select the row.
        for (i in tempArrayList.indices) {
            Log.d("ID==", "${tempArrayList.get(i).id} , ${user.get("country")}")
            if (tempArrayList.get(i).id.toString() == user.get("country")
            ) {
                if (!blockSpinner) {
                    sp_location.setSelection(i)
                    blockSpinner = true
                }
                break
            }
        }
    }

    /**
     * Handles only a successful pick under code 1234. A null intent or path makes !! throw, and
     * the exception is logged by the catch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            Log.d("test", "here")
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 1234) {
                    Log.d("test", "here123")

                    val uri = data!!.data

                    Log.d("test123", "" + uri)
                    // A picked URI whose path contains "/video/" is rejected with a toast and is
                    // not uploaded.
                    if (data.data!!.path!!.contains("/video/")) {
                        Toast.makeText(this, "Incompactable File", Toast.LENGTH_SHORT).show()
                        return

                    }

                    if (uri != null) {
                        uploadImage(uri)
                    }
                }
            }


        } catch (ex: Exception) {
            Log.e("FileSelectorActivity", "File select error", ex)
        }
    }

    /**
     * Builds a multipart upload with a text part holding the user id and a file part named
     * "image". The file path comes from FileUtils.getRealPath. pb_iv stays visible until the
     * REQ_CODE_UPDATE_IMAGE reply loads the picture or an error hides it.
     */
    private fun uploadImage(uri: Uri) {
        val userId = "${DataRepository.userId(this)}".toRequestBody("text/plain".toMediaTypeOrNull())
        val file =
            File(FileUtils.getRealPath(this, uri))
        val requestBody = file.asRequestBody("multipart/form-data*".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("image", file.name, requestBody)
        Log.d("test", "------" + body.body)
        pb_iv.visibility = View.VISIBLE
        viewModel.profileImageUpdation(REQ_CODE_UPDATE_IMAGE, this, userId, body)
    }

    /**
     * Checks every field before stopping, so all errors show at once; any failure clears flag and
     * nothing is sent. The address is optional and is sent exactly as typed.
     */
    private fun getDetails() {
        var flag = true
        val profileUpdate = ReqProfileUpdate()
        profileUpdate.setUserId(DataRepository.userId(this))
        if (et_name.text.length == 0) {
            flag = false
            et_name.error = getString(R.string.enter_valid_name)
        } else {
            // A name shorter than 4 characters gets an error and blocks saving.
            if (et_name.text.length < 4) {
                et_name.error = getString(R.string.too_short)
                flag = false
            } else {
                profileUpdate.name = et_name.text.toString()
            }
        }
        if (et_phone.text.toString().length > 0) {
            if (Helper.isValidLandPhoneNumber(et_phone.text.toString())) {
                profileUpdate.mobileNumber = et_phone.text.toString()
            } else {
                et_phone.error = getString(R.string.enter_valid_number)
                flag = false
            }
        } else {
            flag = false
            et_phone.error = getString(R.string.enter_valid_number)
        }

        profileUpdate.address = et_address.text.toString()
        if (et_email.text.length == 0) {
            flag = false
            et_email.error = getString(R.string.enter_valid_email)
        } else {
            // As with the name, a short email sets an error and blocks saving.
            if (et_email.text.length < 4) {
                et_email.error = getString(R.string.too_short)
                flag = false
            } else if (Helper.isValidEmail(et_email.text.toString())) {
                profileUpdate.emailId = et_email.text.toString()
            } else {
                et_email.error = getString(R.string.enter_valid_email)
                flag = false
            }
        }
        // Verification is read from the label text, so the mobile counts as verified only while
        // the watcher or onOTPSuccess keeps the label at "Verified".
        val v = tv_verify_mobile.text.toString()
        if (v != getString(R.string.verified)) {
            alert(
                getString(R.string.verifi_your_mobile_number),
                getString(R.string.app_name)
            ) {
                positiveButton(android.R.string.yes) {}
            }.show()
            flag = false
        }


        // The zip is required and must be at least 5 characters: "1234" gets the too-short error,
        // while "12345" is accepted.
        if (et_zipcode.text.length > 0) {
            if (et_zipcode.text.length >= 5) {
                profileUpdate.zipCode = et_zipcode.text.toString()
            } else {
                et_zipcode.error = getString(R.string.too_short)
                flag = false
            }
        } else {
            flag = false
            et_zipcode.error = getString(R.string.enter_valid_zip)
        }

        // Missing verification and a missing country each open their own alert, so both dialogs
        // can appear from a single tap.
        if (countryPosition == 0) {
            alert(getString(R.string.select_country), getString(R.string.app_name)) {
                positiveButton(android.R.string.yes) {}
            }.show()
            flag = false
        } else {
            profileUpdate.country = "${tempArrayList[countryPosition].id}"
        }
        // On success it hides the button, shows pb_save and disables the form; onError restores
        // them, and onResponse finishes the activity.
        if (flag) {
            bt_save.visibility = View.INVISIBLE
            pb_save.visibility = View.VISIBLE
            Helper.enableViews(cl_parent, false)
            viewModel.profileUpdation(REQ_CODE_UPDATE_PROFILE, this, profileUpdate)
        }
    }

    /**
     * Routes successful replies by request code; the profile-update reply simply closes the
     * screen.
     */
    override fun onResponse(requestCode: Int, model: Any) {
        super.onResponse(requestCode, model)
        if (requestCode == REQ_CODE_UPDATE_PROFILE) {
            val response = model as ResProfileUpdate
            finish()
        }
        if (requestCode == REQ_CODE_UPDATE_IMAGE) {
            val response = model as ResProfileImageUpload
            // The reply's response string is the new image URL. pb_iv is hidden only when Picasso
            // loads it, so an empty string or a failed load leaves the loader showing.
            if (response.response!!.length > 0) {
                Picasso.get().load(response.response!!)
                    .placeholder(R.drawable.ic_user_placeholder).into(
                        iv_user,
                        object : Callback {
                            override fun onSuccess() {
                                pb_iv.visibility = View.GONE
                            }

                            override fun onError(e: Exception?) {
                            }
                        })
            }
        }
        if (requestCode == REQ_CODE_VERIFY_EMAIL) {
            pb1.visibility = View.INVISIBLE
            tv_verify_email.visibility = View.VISIBLE

            // Shows the dialog with the address currently typed, which is the one the request was
            // sent for unless it was edited while waiting.
            EmailSentDialog.newInstance(et_email.text.toString()).show(
                supportFragmentManager, "HappyStreaming"
            )
        }

        if (requestCode == REQ_CODE_VERIFY_PHONE) {
            pb2.visibility = View.GONE
            tv_verify_mobile.visibility = View.VISIBLE
            val response = model as ResVerifyEmail
            alert(response.message, getString(R.string.app_name)) {
                positiveButton(android.R.string.yes) {}
            }.show()

        }

        // Opens the OTP dialog with the same dial code, number and user id used for the request.
        // This activity is the listener, so a correct code calls onOTPSuccess.
        if (requestCode == REQ_OTP) {
            pb2.visibility = View.GONE
            tv_verify_mobile.visibility = View.VISIBLE
            val otp = model as ResBasic
            OtpVerificationDialog(
                this, "+" + ccp.selectedCountryCode, et_phone.text.toString(),
                DataRepository.userId(this), this
            ).show()
            val toast = Toast.makeText(
                this,
                R.string.sent_u_access_code,
                Toast.LENGTH_SHORT
            )
            toast.show()

        }

    }

    /**
     * Shows the server message for any failure, then undoes the loading state of the matching
     * request so its controls become usable again.
     */
    override fun onError(requestCode: Int, msg: String) {
        super.onError(requestCode, msg)
        alert(msg, "") {
            positiveButton(android.R.string.yes) {}
        }.show()

        if (requestCode == REQ_CODE_VERIFY_EMAIL) {
            pb1.visibility = View.INVISIBLE
            tv_verify_email.visibility = View.VISIBLE
        }
        if (requestCode == REQ_CODE_VERIFY_PHONE) {
            pb2.visibility = View.GONE
            tv_verify_mobile.visibility = View.VISIBLE
        }
        if (requestCode == REQ_OTP) {
            pb2.visibility = View.GONE
            tv_verify_mobile.visibility = View.VISIBLE
        }
        if (requestCode == REQ_CODE_UPDATE_IMAGE) {
            pb_iv.visibility = View.GONE
        }
        if (requestCode == REQ_CODE_UPDATE_PROFILE) {
            bt_save.visibility = View.VISIBLE
            pb_save.visibility = View.INVISIBLE
            Helper.enableViews(cl_parent, true)
        }
    }

    /**
     * On API 23 and above, a missing permission is requested with code 1 and false is returned at
     * once. The result is not awaited, so the caller must retry after the user grants it.
     */
    private fun isStoragePermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= 23) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                Log.v("permissions", "Permission is granted")
                true
            } else {
                Log.v("permissions", "Permission is revoked")
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
                false
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("permissions", "Permission is granted")
            true
        }
    }

    /**
     * Stores the typed number as the verified phone, so the watcher keeps "Verified" while the
     * text is unchanged and getDetails accepts the mobile.
     */
    override fun onOTPSuccess() {
        phone = et_phone.text.toString()
        phoneVeified = true
        if (phoneVeified)
            tv_verify_mobile.text = getString(R.string.verified)
        else tv_verify_mobile.text = getString(R.string.verify)
    }
}
