/*
 * Loads the user's data through SubscriptionViewModel and shows the packs they could buy, or an
 * info card when there are none. onParseResponse reads the returned ParseObject, stores first
 * name, email, country and the verified flag, and filters the "packages" array for
 * RecommendedAdapter. A tap on a pack opens either the purchase or the details screen with the
 * pack as JSON, under REQ_PAYMENT. onActivityResult then reports the payment outcome, and on
 * success finishes the host activity and starts MainActivity. The profile fields are read at tap
 * time, so they stay empty until the user data response has arrived.
 */
package com.talnera.neestream.mobile.views.myplan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.myplan.OnSubscription
import com.talnera.neestream.mobile.adapters.myplan.RecommendedAdapter
import com.talnera.neestream.mobile.model.ResSubscriptionData
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.views.MainActivity
import com.talnera.neestream.mobile.views.subscription.PremiumPurchaseActivity
import com.talnera.neestream.mobile.views.subscription.SubscriptionDetailsActivity
import com.talnera.neestream.mobile.views.subscription.SubscriptionViewModel
import com.google.gson.Gson
import com.parse.ParseObject
import kotlinx.android.synthetic.main.fragment_recommented.view.*
import org.jetbrains.anko.startActivity
import androidx.fragment.app.Fragment

class RecommendedFragment : Fragment(), OnSubscription, RestApiListener {
    val viewModel: SubscriptionViewModel
    var emailVerified = false

    init {
        // Built at construction with this fragment as its listener, so request results come back
        // through this class's RestApiListener methods.
        viewModel = SubscriptionViewModel(this)
    }

    /**
     * Request code for the payment screen; onActivityResult only acts when the result carries this
     * code and RESULT_OK.
     */
    val REQ_PAYMENT = 356
    /**
     * Start empty and are filled only by onParseResponse; onSubscriptionClick reads all three to
     * pick the next screen.
     */
    var fName = ""
    var email = ""
    var country = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recommented, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts the user data request; the host activity must be attached here or the non-null
        // assertion throws.
        viewModel.getUserData(activity!!.baseContext)
    }

    override fun onSubscriptionClick(resSubscriptionData: ResSubscriptionData) {
        val intent: Intent
        // All three must be non-empty for the purchase screen: fName "Ann", email "a@b", country
        // "" still opens SubscriptionDetailsActivity.
        intent = if ((fName.isNotEmpty() &&
                        email.isNotEmpty() &&
                        country.isNotEmpty())) {
            Intent(activity, PremiumPurchaseActivity::class.java)
        } else {
            Intent(activity, SubscriptionDetailsActivity::class.java)
        }
        intent.putExtra("payment_type", "payment_paypal")
        // The pack travels as a JSON string so the next screen can rebuild it with Gson;
        // INTENT_FROM carries the simple name "RecommendedFragment".
        intent.putExtra("payment", Gson().toJson(resSubscriptionData))
        intent.putExtra("INTENT_FROM", RecommendedFragment::class.java.simpleName)
        // Started through the fragment so the result is delivered to this fragment's
        // onActivityResult with REQ_PAYMENT.
        activity!!.startActivityFromFragment(this, intent, REQ_PAYMENT)
    }

    override fun onResponse(requestCode: Int, model: Any) {}
    override fun onError(requestCode: Int, msg: String) {}
    /**
     * Passed to RecommendedAdapter; it is only ever set to true, in onParseResponse.
     */
    var isAnyOtherPackActive = false

    override fun onParseResponse(requestCode: Int, model: Any) {
        // The response can arrive after the fragment is detached, when requireView and
        // requireActivity would throw.
        if (activity == null) {
            return
        }
        val parseObject = model as ParseObject
        // A missing field, "email" object or mail stays empty, so onSubscriptionClick opens the
        // details screen.
        fName = parseObject.get("firstName")?.toString() ?: ""

        val jsonObjectParse = parseObject.getJSONObject("email")
        email = jsonObjectParse?.optString("mail") ?: ""


        country = parseObject.get("country")?.toString() ?: ""

        if (parseObject.getJSONObject("email").toString().isNotEmpty() && parseObject.getJSONObject("email") != null) {
            val jsonObjectParse = parseObject.getJSONObject("email")
            emailVerified = jsonObjectParse!!.getBoolean("verified")
        }
        val jsonArrayPack = parseObject.getJSONArray("packages").toString()
        val resSubscriptionDataArray: Array<ResSubscriptionData> =
            Gson().fromJson(jsonArrayPack, Array<ResSubscriptionData>::class.java) ?: emptyArray()
        val subscriptionData: List<ResSubscriptionData> = resSubscriptionDataArray.toList()
        print(subscriptionData)
        val subscriptionRecommended: MutableList<ResSubscriptionData> = ArrayList()
        // Inactive packs other than type 1 are recommended; an active type 2 pack is remembered
        subscriptionData.forEach {
            // Example: {active=false, packType=3} is listed, {active=false, packType=1} is
            // skipped, {active=true, packType=2} only sets isAnyOtherPackActive.
            if (!it.active) {
                if (it.packType != 1) {
                    subscriptionRecommended.add(it)
                }
            } else {
                if (it.active && it.packType == 2) {
                    isAnyOtherPackActive = true
                }
            }
        }
        // With nothing to recommend, only the info card is shown and the list is left as it was.
        if (subscriptionRecommended.isEmpty()) {
            requireView().tv_info_card.visibility = View.VISIBLE
        } else {
            requireView().tv_info_card.visibility = View.INVISIBLE
            requireView().rv_subscription.setHasFixedSize(true)

            val subscriptionAdopter =
                RecommendedAdapter(false, this, subscriptionRecommended, isAnyOtherPackActive)

            // Layout manager and adapter are rebuilt on every response, replacing any earlier
            // list.
            requireView().rv_subscription.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
            requireView().rv_subscription.adapter = subscriptionAdopter
        }

    }

    override fun onParseError(requestCode: Int, error: String) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_PAYMENT && resultCode == Activity.RESULT_OK) {
            // Assumes a RESULT_OK reply always carries an intent; a reply without payment_status
            // counts as a failed payment.
            if (data!!.hasExtra("payment_status")) {
                if (data.getBooleanExtra("payment_status", false)) {
                    Toast.makeText(requireActivity(), "Payment successful", Toast.LENGTH_SHORT).show()
                    // The purchased pack comes back as JSON under "subscripitionBymedia" and is
                    // only printed.
                    val subscriptionBymedia =
                        data.getStringExtra("subscripitionBymedia")
                    val resSubscriptionData = Gson().fromJson(
                        subscriptionBymedia,
                        ResSubscriptionData::class.java
                    )
                    print(resSubscriptionData)
                    // Finishes the host activity before starting MainActivity, and returns so no
                    // failure message follows.
                    activity!!.finish()
                    requireActivity().startActivity<MainActivity>()
                    return
                } else {
                    Toast.makeText(
                        requireActivity(),
                        "Payment couldn't completed!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(requireActivity(), "Payment failed!", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
