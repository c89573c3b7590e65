/*
 * Shows the subscription packages for one media item and sends the user on to pay for the one they
 * pick. On each resume it asks the view model for the user's Parse profile. onParseResponse reads
 * the name, email, country and package flags, then requests the media's packages, and onResponse
 * loads the result into the list adapter. Tapping a package opens a payment screen for a result,
 * and only a reported successful payment is handed back to the caller before this screen closes.
 * The profile fields and isAnyOtherPackActive set in onParseResponse are read later by the click
 * handler and the adapter.
 */
package com.talnera.neestream.mobile.views.subscription

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.subscription.OnSubscription
import com.talnera.neestream.mobile.adapters.subscription.bymedia.SubscriptionAdapterByMedia
import com.talnera.neestream.mobile.model.ResSubscriptionData
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.model.payments.ReqSubscriptionByMedia
import com.talnera.neestream.mobile.model.payments.ResSubscripitionBymedia
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.github.ybq.android.spinkit.style.ThreeBounce
import com.google.gson.Gson
import com.parse.ParseObject

import kotlinx.android.synthetic.main.activity_subscription.*

import org.jetbrains.anko.alert

class SubscriptionActivity : BaseAppCompatActivity(), OnSubscription {
    lateinit var adapter: SubscriptionAdapterByMedia
    private val REQ_SUBSCRIPTION = 12
    private val REQ_PAYMENT = 58
    /**
     * The view model is built with this activity as its listener, so its results come back to
     * onParseResponse, onResponse and onError here.
     */
    val viewModel = SubscriptionViewModel(this)
    val list = ArrayList<ResSubscripitionBymedia.PackageObject>()
    lateinit var media: Medium
    var emailVerified = false
    /**
     * It is only ever set to true, so once an active packType 2 package is seen it stays true for
     * the life of the activity and is passed to every adapter built later.
     */
    var isAnyOtherPackActive = false
    var fName= ""
    var email= ""
    var country= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)
        prepareActionBar("Subscription")
        setupProgressBar()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning from the payment screen reloads the profile and
        // the package list.
        getData()

    }

    override fun onSubscriptionClick(item: ResSubscripitionBymedia.PackageObject) {
        var i: Intent
        // Users with complete profile details go straight to the purchase screen
        if(fName.length>0 && email.length>0 && country.length>0) {
            i = Intent(this, PremiumPurchaseActivity::class.java)

        } else {
            i = Intent(this, SubscriptionDetailsActivity::class.java)
        }
        i.putExtra("payment_type","payment_paypal")
        // Both target screens get the same extras and the same request code, so onActivityResult
        // handles a result from either one.
        i.putExtra("payment", Gson().toJson(item))
        val simpleName = SubscriptionActivity::class.java.simpleName
        i.putExtra("INTENT_FROM", simpleName)
        startActivityForResult(i, REQ_PAYMENT)
    }

    private fun getData() {
        pb.visibility = View.VISIBLE
        viewModel.getUserData(this)
    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        super.onParseResponse(requestCode, model)
        // A missing field, "email" object or mail leaves its value empty, so the details screen
        // runs first.
        val data = model as ParseObject
fName = data.get("firstName")?.toString() ?: ""
       val mailObj = data.getJSONObject("email")
        email = mailObj?.optString("mail") ?: ""
          country = data.get("country")?.toString() ?: ""
        if("${data.getJSONObject("email")}".isNotEmpty()) {
            if (data.getJSONObject("email") != null)
                emailVerified = data.getJSONObject("email")!!.getBoolean("verified")
        }
        // The "packages" array is turned into text and parsed again with Gson into
        // ResSubscriptionData entries; a missing array counts as none.
        val packageList = Gson().fromJson("${data.getJSONArray("packages")}", Array<ResSubscriptionData>::class.java).orEmpty().toList()
        print(packageList)

        val removeList = ArrayList<ResSubscriptionData>()
        // Only an active package with packType 2 changes the flag. For example, [{active:false,
        // packType:2}, {active:true, packType:2}] sets it to true through the second entry.
        for (pack in packageList) {
            if (!pack.active) {
                if (pack.packType != 1)
                    removeList.add(pack)
                continue
            }
            if (pack.active && pack.packType == 2)
                isAnyOtherPackActive = true
        }
        // The media has to arrive as a JSON "media" extra. Its mediaId and the stored user id form
        // the request sent with REQ_SUBSCRIPTION.
        if (intent.hasExtra("media")) {
            pb.visibility = View.VISIBLE
            media = Gson().fromJson<Medium>(intent.getStringExtra("media"), Medium::class.java)
            viewModel.getSubscribtion(REQ_SUBSCRIPTION, ReqSubscriptionByMedia(media.mediaId!!, DataRepository.userId(this)))

        } else {

            Toast.makeText(this, "Unable to process payment! Invalid media", Toast.LENGTH_SHORT).show()
            finish()
            // No request is queued here; otherwise the spinner stays until onResponse or onError.
            pb.visibility = View.INVISIBLE
        }

    }

    private fun setupProgressBar() {
        // The ThreeBounce drawable, tinted with the primary colour, replaces the progress bar's
        // default indeterminate drawable.
        val doubleBounce = ThreeBounce()
        doubleBounce.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
        pb.indeterminateDrawable = doubleBounce
    }

    override fun onResponse(requestCode: Int, model: Any) {
        super.onResponse(requestCode, model)

        // Only REQ_SUBSCRIPTION results are handled here; any other request code is left to the
        // base class call.
        if (requestCode == REQ_SUBSCRIPTION) {
            pb.visibility = View.GONE
        var response = model as ResSubscripitionBymedia
            if (response.response != null) {
                // The list is rebuilt on each response, pay-per-view entries first and then
                // packages, so repeated resumes do not add duplicate rows.
                list.clear()
            if (response.response!!.payperview != null)
                    list.addAll(response.response!!.payperview)



            if (response.response!!.packageObject != null)
                list.addAll(response.response!!.packageObject)
        }
            else {
                // When the payload is null, the server's message is shown, and dismissing the
                // dialog in any way finishes the activity.
                val alertDialog = AlertDialog.Builder(this@SubscriptionActivity)
                alertDialog.setTitle(getString(R.string.app_name))
                alertDialog.setMessage(response.message)
                alertDialog.setPositiveButton("OK") { dialog: DialogInterface, which: Int ->


                }
                val dialog = alertDialog.create()
                dialog.show()
                dialog.setOnDismissListener {
                    finish()
                }

            }
            // A new adapter is built on every response, including the error-dialog case, using
            // whatever the list currently holds.
            adapter = SubscriptionAdapterByMedia(this, list, isAnyOtherPackActive)
            rv_subscription.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rv_subscription.adapter = adapter
        }
    }

    override fun onError(requestCode: Int, msg: String) {
        super.onError(requestCode, msg)
        // Failures from both requests end up here. The spinner is hidden and the message is shown,
        // but the activity stays open.
        pb.visibility = View.GONE
        alert(msg, getString(R.string.app_name)) {
            positiveButton(android.R.string.yes) {}
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK that also carries payment_status true closes this screen, passing the
        // same result code and data to the caller. Any other result leaves the user on the list.
        if (requestCode == REQ_PAYMENT && resultCode == Activity.RESULT_OK) {

            if (data!!.getBooleanExtra("payment_status", false)) {
                setResult(resultCode, data)
                finish()
            }

        }
    }
}
