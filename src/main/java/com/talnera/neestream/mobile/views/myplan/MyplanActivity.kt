/*
 * Builds the plan screen: a toolbar title with custom font, size and colour, a tabbed ViewPager
 * fed by MyPlansPagerAdapter, and a subscriber id label. The label is filled in asynchronously.
 * onCreate asks AccountViewModel for the user info with REQUEST_CODE_USERDATA, and onParseResponse
 * writes the result once the reply carrying that code arrives.
 */
package com.talnera.neestream.mobile.views.myplan

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan

import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.adapters.myplan.MyPlansPagerAdapter
import com.talnera.neestream.mobile.utils.base.BaseAppCompatActivity
import com.talnera.neestream.mobile.utils.views.TypefaceSpan
import com.talnera.neestream.mobile.views.account.AccountViewModel
import com.parse.ParseObject

import kotlinx.android.synthetic.main.activity_myplan.*

class MyplanActivity : BaseAppCompatActivity() {

    // Created at construction time with this activity as its argument, before onCreate runs.
    val viewModel = AccountViewModel(this)
    private val REQUEST_CODE_USERDATA = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myplan)

        val toolbarTitle = getString(R.string.my_plan)
        val s = SpannableString(toolbarTitle)
        // Every span covers the whole title, from 0 to its length. Together they set the font,
        // shrink the text to 80 % of normal size and colour it grey.
        s.setSpan(TypefaceSpan(this, "montserrat_medium.otf"), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        s.setSpan(RelativeSizeSpan(0.8f), 0, s.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        val color = resources.getColor(R.color.md_grey_500)
        s.setSpan(ForegroundColorSpan(color), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        supportActionBar!!.elevation = 0f
        supportActionBar!!.title = s
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val adapter = MyPlansPagerAdapter(this, supportFragmentManager)
        viewpager_main.adapter = adapter
        // The tabs take their titles and count from the pager adapter just attached.
        tabs_main.setupWithViewPager(viewpager_main)

        // Issued after the views are set up, since the response writes into tv_subscriber_id.
        viewModel.userInfo(REQUEST_CODE_USERDATA, this)
    }

    override fun onParseResponse(requestCode: Int, model: Any) {
        super.onParseResponse(requestCode, model)
        if(requestCode == REQUEST_CODE_USERDATA) {
            // The response for this request code is treated as a ParseObject. A missing
            // subscriberId field yields null, which leaves the label empty.
            var userDataModel = model as ParseObject
            tv_subscriber_id.text = userDataModel.getString("subscriberId")
        }
    }

}
