/*
 * Takes a subscription package passed in as JSON and lets the user pay for it either in dollars,
 * by handing off to a PayPal activity, or in rupees, through Razorpay Checkout. onCreate parses
 * the package, wires the currency radio group, three payment-option checkboxes and the proceed
 * button. The rupee path is a chain of callbacks: an order-id request answers in onResponse,
 * startPayment opens Checkout, onPaymentSuccess sends a validation request, and its response
 * finishes the activity with payment_status true. The PayPal path comes back through
 * onActivityResult instead. The amount field is shared along the rupee path: conversion rewrites
 * it, and the order and validation requests both send it.
 */
package com.talnera.neestream.mobile.views.subscription

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.main.Medium
import com.talnera.neestream.mobile.model.payments.ReqOrderId
import com.talnera.neestream.mobile.model.payments.ReqRazorPay
import com.talnera.neestream.mobile.model.payments.ResRateConversion
import com.talnera.neestream.mobile.model.payments.ResRazorPay
import com.talnera.neestream.mobile.model.payments.ResSubscripitionBymedia.PackageObject
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.utils.Helper
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.views.payments.paypal.PaypalPaymentActivity
import com.talnera.panjami.mobile.views.payments.razorpay.RazorpayVieModel
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import kotlinx.android.synthetic.main.activity_premium_purchase.*

import org.json.JSONObject
import java.util.Locale

/**
 * Implementing PaymentResultWithDataListener is what makes Razorpay Checkout report its outcome to
 * onPaymentSuccess or onPaymentError on this activity.
 */
class PremiumPurchaseActivity : BaseAppCompatActivity(), PaymentResultWithDataListener {
    /**
     * Raw package JSON, kept so gotoPaypal can forward it unchanged under the same "payment" key.
     */
    private var data: String = ""
    private var intentFrom: String = ""
    private lateinit var subscription: PackageObject

    private var media: Medium? = null
    /**
     * Starts as the package price and is replaced by the rupee amount, rounded to two decimals,
     * when a conversion response arrives.
     */
    var amount = 0.0

    /**
     * Assigned only by the radio group listener; the check call during onCreate sets it before the
     * proceed button can read it.
     */
    lateinit var paymentMode: RadioButton


    /**
     * The request codes let onResponse and onError tell the view model's callbacks apart, and
     * REQ_PAYMENT matches the PayPal activity result.
     */
    private val REQ_PAYMENT = 58
    private val REQ_RAZORPAY_ID = 100
    private val REQ_RAZORPAY_VALIDATE = 101
    private val REQ_CONVERT_AMOUNT = 102
    var viewModel: RazorpayVieModel = RazorpayVieModel(this)


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium_purchase)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        data = intent.getStringExtra("payment")
        intentFrom = intent.getStringExtra("INTENT_FROM")
        // The package object drives the price, the name and description shown in Checkout, and the
        // ids sent in every payment request.
        subscription = Gson().fromJson(data, PackageObject::class.java)

        if (intent.hasExtra("media")) {
            media = Gson().fromJson(intent.getStringExtra("media"), Medium::class.java)
        }

        amount = subscription.price


        et_refferal_code_input.addTextChangedListener(object : TextWatcher {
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
                // Clears the "referral code required" error on every keystroke, so the message set
                // by the proceed button disappears as soon as the user types.
                var referralCodeInputLayout: TextInputLayout? = findViewById(R.id.til_refferal_code_input)
                referralCodeInputLayout?.error = null
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Dollar shows the package price directly; any other choice disables the layout and shows
        // progress until onResponse or onError re-enables it.
        rg_payment.setOnCheckedChangeListener { group, checkedId ->
            paymentMode = group.findViewById(checkedId)
            if (paymentMode.id == R.id.rb_dollar) {
                payable_amount.text=subscription.price.toString()
                payable_currency.text="$"
            } else {
                pb.visibility = View.VISIBLE
                Helper.enableViews(layout_main, false)

                viewModel.rateConvertion(amount.toString(), REQ_CONVERT_AMOUNT,this)

            }
        }

        // Checking programmatically fires the listener above, so the dollar price is displayed and
        // paymentMode is set from the start.
        rg_payment.check(R.id.rb_dollar)

        // Each option checkbox unchecks the other two when it becomes checked, so at most one
        // stays checked. Unchecking one leaves none checked, which the proceed button rejects.
        checkBox_direct_payment.setOnCheckedChangeListener { _, _ ->
            if (checkBox_direct_payment.isChecked) {
                checkBox_refferal_code_prepaid_payment.isChecked = false
                checkBox_refferal_code.isChecked = false
                til_refferal_code_input.error = null
                til_refferal_code_input.visibility = View.GONE
                tv_title_referal_code.visibility = View.GONE

            }

        }

        checkBox_refferal_code.setOnCheckedChangeListener { _, _ ->
            if (checkBox_refferal_code.isChecked) {
                checkBox_refferal_code_prepaid_payment.isChecked = false
                checkBox_direct_payment.isChecked = false
                til_refferal_code_input.visibility = View.VISIBLE
                tv_title_referal_code.visibility = View.VISIBLE
            }
        }

        checkBox_refferal_code_prepaid_payment.setOnCheckedChangeListener { _, _ ->
            if (checkBox_refferal_code_prepaid_payment.isChecked) {
                checkBox_refferal_code.isChecked = false
                checkBox_direct_payment.isChecked = false
                til_refferal_code_input.visibility = View.VISIBLE
                tv_title_referal_code.visibility = View.VISIBLE
            }
        }
        // Makes direct payment the default, which through its listener also hides the referral
        // input.
        checkBox_direct_payment.isChecked = true

        btn_peoceed.setOnClickListener {

            if (!checkBox_refferal_code.isChecked && !checkBox_direct_payment.isChecked && !checkBox_refferal_code_prepaid_payment.isChecked) {
                val toast = Toast.makeText(this, "You must select any of the payment options", Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }

            // A referral code is required whenever either referral option is checked. An empty
            // field sets the error and stops here without starting any payment.
            if(et_refferal_code_input.text.toString().length == 0 && !checkBox_direct_payment.isChecked){
                til_refferal_code_input.error=getString(R.string.referral_code_required)
            }else {

                // Dollar goes through PayPal, rupee through Razorpay
                if (paymentMode.id == R.id.rb_dollar) {
                    gotoPaypal()
                } else {
                    pb.visibility = View.VISIBLE
                    Helper.enableViews(layout_main, false)



                    // The amount sent is in rupees only if a conversion response has already
                    // replaced it. The call fails with an exception if no email is stored.
                    val reqOrderId = ReqOrderId(
                        amount.toString(),
                        "INR",
                        DataRepository.emailId(this)!!,
                        subscription.id.toString(),
                        subscription.packType,
                        1,
                        1,
                        "",
                        DataRepository.userId(this)
                    )
                    // The order id comes back in onResponse under REQ_RAZORPAY_ID, which then
                    // opens Checkout.
                    viewModel.getOrderId(reqOrderId, REQ_RAZORPAY_ID,this)
                }
            }
        }

    }

    private fun gotoPaypal() {
        val intent = Intent(this, PaypalPaymentActivity::class.java)
        intent.putExtra("payment_type", "payment_paypal")
        intent.putExtra("payment", data)
        intent.putExtra("INTENT_FROM", intentFrom)
        startActivityForResult(intent, REQ_PAYMENT)
    }

    /**
     * Dispatches on requestCode and casts model to the response type of that request, so each code
     * must be paired with the matching model.
     */
    override fun onResponse(requestCode: Int, model: Any) {
        super.onResponse(requestCode, model)
        if (requestCode == REQ_RAZORPAY_ID) {
            startPayment((model as ResRazorPay).response)
        }
        if (requestCode == REQ_RAZORPAY_VALIDATE) {
            val intent = Intent()
            intent.putExtra("payment_status", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        if (requestCode == REQ_CONVERT_AMOUNT) {
            Helper.enableViews(layout_main, true)
            pb.visibility = View.GONE
            var amt = (model as ResRateConversion).response.toDouble()
            amt *= subscription.price
            amount = String.format(Locale.US, "%.2f", amt).toDouble()
            payable_amount.text = amount.toString()
            payable_currency.text = "₹"


        }
    }

    /**
     * Any failed request, including conversion or order creation, re-enables the layout so the
     * user can retry.
     */
    override fun onError(requestCode: Int, msg: String) {
        super.onError(requestCode, msg)
        Helper.enableViews(layout_main, true)
        pb.visibility = View.GONE
        Toast.makeText(this, "Unable to process payment at this moment", Toast.LENGTH_SHORT).show()
    }

    /**
     * Opens Razorpay Checkout for an order created on the server. The result returns
     * asynchronously to onPaymentSuccess or onPaymentError, not to this method.
     */
    private fun startPayment(orderID: String) {
        val activity: Activity = this
        val co = Checkout()
        co.setKeyID(AppConstants.RAZOR_KEY)
        try {
            val options = JSONObject()
            options.put("name", subscription.name)
            options.put("order_id", orderID)
            // The description is cut to at most 200 characters; Math.min avoids an out-of-range
            // substring when it is shorter.
            options.put("description", subscription.description.substring(0, Math.min(subscription.description.length, 200)))
            options.put("theme", JSONObject("{color: '#d92626'}"))

            val prefill = JSONObject()
            prefill.put("email", DataRepository.emailId(this))
            prefill.put("contact", DataRepository.mobile(this))

            options.put("prefill", prefill)

            co.setImage(R.mipmap.ic_launcher)
            co.open(activity, options)
        } catch (e: Exception) {
            // Errors while building options or opening Checkout only show a toast; the layout
            // stays disabled from the proceed step.
            Toast.makeText(activity, "Error in payment: " + e.message, Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }

    }

    /**
     * Verification is left to the server: the order id, payment id and signature go out with the
     * same amount used for the order.
     */
    override fun onPaymentSuccess(rzpPaymentId: String?, paymentData: PaymentData?) {
        val orderID = paymentData!!.orderId
        val paymentID = paymentData.paymentId
        val signature = paymentData.signature
        val reqRazorPay = ReqRazorPay(
            orderID,
            paymentID,
            signature,
            amount.toString(),
            DataRepository.userId(this),
            0,
            subscription.id,
            subscription.packType,
            1,
            "",
            3
        )

        // The layout is still disabled from the proceed step, so only the progress indicator needs
        // to come back here.
        pb.visibility = View.VISIBLE
        viewModel.validateRazorPayment(reqRazorPay, REQ_RAZORPAY_VALIDATE, this)
    }

    /**
     * Restores the layout so the user can choose again after a cancelled or failed Checkout.
     */
    override fun onPaymentError(errorCode: Int, errorDescription: String?, paymentData: PaymentData?) {
        Helper.enableViews(layout_main, true)
        pb.visibility = View.GONE
        Toast.makeText(this, "Error : $errorDescription", Toast.LENGTH_LONG).show()
        Log.d("RESULT==", "onError $errorCode : $errorDescription : ${paymentData?.data.toString()}")
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK carrying payment_status true finishes this activity; any other PayPal
        // result leaves the user on this screen.
        if (requestCode == REQ_PAYMENT && resultCode == Activity.RESULT_OK) {
            val status = data!!.getBooleanExtra("payment_status", false)
            if (status) {
                // The package JSON returned by PayPal is passed back to the caller under the same
                // key, alongside payment_status true.
                val state = Gson().fromJson(
                    data.getStringExtra("subscripitionBymedia"),
                    PackageObject::class.java
                )
                val intent = Intent()
                intent.putExtra("payment_status", true)
                subscription.activated=true
                intent.putExtra(
                    "subscripitionBymedia", Gson().toJson(state).toString()
                )

                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

    }
}
