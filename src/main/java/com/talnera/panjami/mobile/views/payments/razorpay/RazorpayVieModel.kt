package com.talnera.panjami.mobile.views.payments.razorpay

import android.content.Context

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.model.payments.ReqOrderId
import com.talnera.neestream.mobile.model.payments.ReqRazorPay
import com.talnera.neestream.mobile.model.payments.ResRateConversion
import com.talnera.neestream.mobile.model.payments.ResRazorPay
import com.talnera.neestream.mobile.repository.DataRepository
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.ConnectivityReceiver
import com.talnera.neestream.mobile.utils.base.BaseAndroidViewModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Razorpay backend calls for PremiumPurchaseActivity: INR rate, order id, and server-side validation
 * of a finished payment. Results come back through the listener under the caller's request code.
 */
class RazorpayVieModel(private val restApiListener: RestApiListener) : BaseAndroidViewModel() {

    /** The endpoint takes no amount; the caller multiplies the returned rate itself. */
    fun rateConvertion(amount: String, reqCode: Int, context: Context) {
        // When offline, the listener gets no_internet through onError and no request is sent.
        if (online(reqCode, context))
            DataRepository.payments().rateConvertion().enqueue(reply<ResRateConversion>(reqCode) { it.code == 200 })
    }

    fun getOrderId(req: ReqOrderId, reqCode: Int, context: Context) {
        if (online(reqCode, context))
            // Any non-null 2xx body is accepted as the order.
            DataRepository.payments().getRazorpayOderId(req).enqueue(reply<ResRazorPay>(reqCode) { true })
    }

    /** Paid only when the server answers 2xx with code 200 in the body. */
    fun validateRazorPayment(req: ReqRazorPay, reqCode: Int, context: Context) {
        if (online(reqCode, context))
            // The body is read as Any, so Gson yields a Map with numbers as Double. The Number
            // cast handles that: {"code":200} arrives as 200.0 and toInt gives 200.
            DataRepository.payments().validateRazorPayment(req)
                .enqueue(reply<Any>(reqCode) { ((it as? Map<*, *>)?.get("code") as? Number)?.toInt() == 200 })
    }

    /**
     * Returns the connection state, and reports the offline error itself so callers only branch on
     * it.
     */
    private fun online(reqCode: Int, context: Context) = ConnectivityReceiver.isConnected().also {
        if (!it) restApiListener.onError(reqCode, context.getString(R.string.no_internet))
    }

    /**
     * One callback for all three calls. Success needs a 2xx status, a non-null body and ok(body);
     * anything else reaches onError with the HTTP reason phrase.
     */
    private fun <T> reply(reqCode: Int, ok: (T) -> Boolean) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            if (response.isSuccessful && body != null && ok(body)) restApiListener.onResponse(reqCode, body)
            else restApiListener.onError(reqCode, response.message())
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            // localizedMessage can be null, so the throwable's toString is used instead.
            restApiListener.onError(reqCode, t.localizedMessage ?: t.toString())
        }
    }
}
