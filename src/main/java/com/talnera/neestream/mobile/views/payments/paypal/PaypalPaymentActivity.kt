/*
 * onCreate asks for the user's PayPal token and keeps confirm disabled; onResponse tells the
 * replies apart by request code, enabling confirm once the token is stored and returning the
 * package marked activated after a 200 payment reply. Every failure, including a non-200 payment
 * code, goes through onError, which ends the screen with payment_status false.
 */
package com.talnera.neestream.mobile.views.payments.paypal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.talnera.neestream.mobile.AppConstants
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.payments.ReqPaypalPayment
import com.talnera.neestream.mobile.model.payments.ResPaypalToken
import com.talnera.neestream.mobile.model.payments.ResSubscripitionBymedia.PackageObject
import com.talnera.neestream.mobile.model.payments.ResponsePaypalPayment
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.views.account.AccountViewModel
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_paypal_payment.*
import org.jetbrains.anko.toast

/**
 * Pays the package in "payment" (PackageObject JSON) through PayPal: fetches the user's PayPal token,
 * and on confirm posts the payment; the server's answer decides. Returns RESULT_OK with
 * "payment_status" and, when paid, "subscripitionBymedia" (the package JSON).
 */
class PaypalPaymentActivity : BaseAppCompatActivity() {

    private val viewModel = AccountViewModel(this)
    /**
     * These codes let onResponse tell the token reply from the payment reply.
     */
    private val REQ_TOKEN = 100
    private val REQ_PAYPAL = 101
    private lateinit var subscription: PackageObject
    /**
     * Stays empty until the token reply; confirm is enabled only then, so every payment request
     * carries it.
     */
    private var token = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paypal_payment)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        // The caller must pass PackageObject JSON under payment; the name and price shown come
        // from it.
        subscription = Gson().fromJson(intent.getStringExtra("payment"), PackageObject::class.java)
        tv_paypal_package.text = subscription.name
        tv_paypal_amount.text = "$ ${subscription.price}"

        btn_paypal_confirm.isEnabled = false
        btn_paypal_confirm.setOnClickListener {
            // Disabled at once so that repeated taps cannot send a second payment while one is
            // pending.
            btn_paypal_confirm.isEnabled = false
            pb.visibility = View.VISIBLE
            // The stored email must be present, or !! throws before the request is sent.
            val req = ReqPaypalPayment(
                subscription.price.toString(),
                DataRepository.emailId(this)!!,
                AppConstants.GATEWAY_PAYPAL,
                subscription.id,
                subscription.packType,
                AppConstants.DIRECT_PAYMENT,
                1,
                "",
                "",
                token,
                DataRepository.userId(this)
            )
            viewModel.getPaypalPayments(REQ_PAYPAL, this, req)
        }
        viewModel.getPaypalTokens(REQ_TOKEN, this, DataRepository.userId(this))
    }

    override fun onResponse(requestCode: Int, model: Any) {
        pb.visibility = View.GONE
        if (requestCode == REQ_TOKEN) {
            token = (model as ResPaypalToken).token
            btn_paypal_confirm.isEnabled = true
        } else if (requestCode == REQ_PAYPAL) {
            val res = model as ResponsePaypalPayment
            // Any code other than 200 reuses onError with the server's message.
            if (res.code == 200) {
                subscription.activated = true
                setResult(Activity.RESULT_OK, Intent().putExtra("payment_status", true)
                    .putExtra("subscripitionBymedia", Gson().toJson(subscription)))
                finish()
            } else onError(requestCode, res.message)
        }
    }

    override fun onError(requestCode: Int, msg: String) {
        toast(msg)
        // RESULT_OK is set on failure too, so the caller learns the outcome only from
        // payment_status.
        setResult(Activity.RESULT_OK, Intent().putExtra("payment_status", false))
        finish()
    }
}
