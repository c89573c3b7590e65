/*
 * Shows the user's current subscriptions: a ThreeBounce loading indicator appears while
 * SubscriptionViewModel fetches the user data. onParseResponse merges the active entries of the
 * "packages" and "payperview" arrays into one list for SubscribedAdapter, or shows an empty-state
 * card, and hides the indicator in both cases. onError hides the indicator and shows the message
 * in an alert, and taps on items do nothing.
 */
package com.talnera.neestream.mobile.views.myplan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.myplan.OnSubscription
import com.talnera.neestream.mobile.adapters.myplan.SubscribedAdapter
import com.talnera.neestream.mobile.model.ResSubscriptionData
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.views.subscription.SubscriptionViewModel
import com.github.ybq.android.spinkit.style.ThreeBounce
import com.google.gson.Gson
import com.parse.ParseObject
import kotlinx.android.synthetic.main.fragment_subscribed.view.*
import org.jetbrains.anko.support.v4.alert
import org.jetbrains.anko.yesButton

class SubscribedFragment : Fragment(), OnSubscription, RestApiListener {
    val viewModel: SubscriptionViewModel

    init {
        // Created at construction with this fragment as listener, so results reach onParseResponse
        // and onError here.
        viewModel = SubscriptionViewModel(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscribed, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The indicator's drawable is set up before it is made visible; both steps need the view
        // that onCreateView has already inflated.
        setupProgressBar()
        requireView().pb_plan.visibility = View.VISIBLE
        viewModel.getUserData(activity!!.baseContext)
    }

    private fun setupProgressBar() {
        // Replaces the indicator's default animation with a ThreeBounce drawable tinted with
        // colorPrimary.
        val doubleBounce = ThreeBounce()
        doubleBounce.setColor(
            ContextCompat.getColor(
                activity!!,
                R.color.colorPrimary
            )
        )
        requireView().pb_plan.indeterminateDrawable = doubleBounce
    }

    override fun onResponse(requestCode: Int, model: Any) {}
    // A failed user data request hides the indicator and shows the message.
    override fun onError(requestCode: Int, msg: String) {
        if (activity == null) return
        requireView().pb_plan.visibility = View.INVISIBLE
        alert(msg, "") { yesButton { } }.show()
    }
    override fun onParseResponse(requestCode: Int, model: Any) {
        // Skips the update once the fragment has lost its activity, since requireView would then
        // throw.
        if (activity == null) {
            return
        }
        val parseObject = model as ParseObject

        val jsonArrayPack = parseObject.getJSONArray("packages").toString()
        val resSubscriptionDataArray: Array<ResSubscriptionData> =
            Gson().fromJson(jsonArrayPack, Array<ResSubscriptionData>::class.java) ?: emptyArray()
        val subscriptionData: List<ResSubscriptionData> = resSubscriptionDataArray.toList()

        val jsonArrayPayPerView = parseObject.getJSONArray("payperview").toString()
        val resSubscriptionDataPayPerViewArray: Array<ResSubscriptionData> =
            Gson().fromJson(jsonArrayPayPerView, Array<ResSubscriptionData>::class.java) ?: emptyArray()
        val subscriptionPayPerViewData: List<ResSubscriptionData> =
            resSubscriptionDataPayPerViewArray.toList()
        print(subscriptionData)
        val subscriptionSubscribed: MutableList<ResSubscriptionData> = ArrayList()
        // Active packages come first, then active pay-per-view items: packages [A active, B
        // inactive] and payperview [C active] give [A, C].
        subscriptionData.forEach {
            if (it.active) {
                subscriptionSubscribed.add(it)
            }
        }
        subscriptionPayPerViewData.forEach {
            if (it.active) {
                subscriptionSubscribed.add(it)
            }
        }
        // The list is never null, so this is an emptiness check; empty shows the info card instead
        // of the list.
        if (subscriptionSubscribed.isNullOrEmpty()) {
            requireView().tv_info_card_sub.visibility = View.VISIBLE
            requireView().pb_plan.visibility = View.INVISIBLE
        } else {
            requireView().tv_info_card_sub.visibility = View.INVISIBLE
            requireView().rv_subscription.setHasFixedSize(true)
            // Rebuilt on every response, so a later result replaces the shown list rather than
            // adding to it.
            val subscriptionAdopter = SubscribedAdapter(
                true,
                this, subscriptionSubscribed
            )
            requireView().rv_subscription.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
            requireView().rv_subscription.adapter = subscriptionAdopter
            requireView().pb_plan.visibility = View.INVISIBLE
        }
    }

    override fun onParseError(requestCode: Int, error: String) {}
    /**
     * Subscribed items are only displayed; a tap on one starts nothing.
     */
    override fun onSubscriptionClick(resSubscriptionData: ResSubscriptionData) {}
}
