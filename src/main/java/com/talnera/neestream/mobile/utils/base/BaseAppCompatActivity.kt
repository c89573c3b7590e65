/*
 * Gives subclasses shared activity behaviour. Each resume reports the runtime class name to an
 * analytics model, and each pause cancels that model's timer. It swaps fragments into
 * R.id.container with or without a back stack entry, styles the action bar title, shows snackbars
 * and starts activities with a fade. Fragments can store one FragmentRefreshListener through the
 * instance or companion accessors. The RestApiListener callbacks are empty, so a subclass
 * overrides only the ones it uses.
 */
package com.talnera.neestream.mobile.utils.base

import android.content.Intent
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.talnera.neestream.mobile.R
import com.talnera.neestream.mobile.repository.RestApiListener
import com.talnera.neestream.mobile.utils.views.TypefaceSpan
import com.talnera.neestream.mobile.views.analytics.AnalyticsViewModel
import com.github.ybq.android.spinkit.style.ThreeBounce
import com.google.android.material.snackbar.Snackbar
import org.jetbrains.anko.AnkoLogger

open class BaseAppCompatActivity : AppCompatActivity(), AnkoLogger, RestApiListener {

    private var wentOffline = false
    /**
     * Each activity instance owns one analytics model, and onResume and onPause drive it in pairs.
     */
    private val analyticsViewModel = AnalyticsViewModel(this)

    /**
     * Only one listener is held, so a new one replaces the old and null clears it.
     */
    private var fragmentRefreshListener: FragmentRefreshListener? = null


    fun setFragmentRefreshListener(fragmentRefreshListener: FragmentRefreshListener?){
        this.fragmentRefreshListener = fragmentRefreshListener

    }

    fun getFragmentRefreshListener(): FragmentRefreshListener?{
        return fragmentRefreshListener
    }




    override fun onResume() {
        super.onResume()
        // Uses the runtime class, so a subclass named HomeActivity reports "HomeActivity" rather
        // than this base name.
        analytics(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        analyticsViewModel.timerCancel()
    }

    fun openFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes any fragment already in the container, and without a back stack entry
        // Back cannot return to it.
        transaction.replace(R.id.container, fragment)
        // commit runs asynchronously and throws IllegalStateException if called after the activity
        // state is saved.
        transaction.commit()
    }

    private fun showProgressBar(pb: ProgressBar) {
        val bounce = ThreeBounce()
        bounce.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
        pb.indeterminateDrawable = bounce
        pb.visibility = View.VISIBLE
    }

    override fun onSupportNavigateUp(): Boolean {

        // The Up arrow acts like Back, popping a fragment back stack entry before it finishes the
        // activity, and true marks the event handled.
        onBackPressed()
        return true
    }


    fun openFragmentWithBackstack(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        // The back stack entry is named after the fragment's simple class name.
        transaction.addToBackStack(fragment.javaClass.simpleName)
        transaction.commit()
    }


    fun startAnimatedActivity(intent: Intent) {
        val bundle = ActivityOptionsCompat.makeCustomAnimation(
            this,
            android.R.anim.fade_in,
            android.R.anim.fade_out
        ).toBundle()
        // On Lollipop and later, a failure in the animated start falls back to a plain start
        // without the fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ActivityCompat.startActivity(this, intent, bundle)
            } catch (e: Exception) {
                Log.d("ERROR==", "$localClassName== catch")
                startActivity(intent)
            }

        } else {

            startActivity(intent, bundle)
        }
    }


    fun prepareActionBar(title: String) {
        val s = SpannableString(title)
        // All three spans cover the whole title from index 0 to its length.
        s.setSpan(TypefaceSpan(this, "montserrat_medium.otf"), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Scales the title to 80% of its normal text size.
        s.setSpan(RelativeSizeSpan(0.8f), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val fcs = ForegroundColorSpan(resources.getColor(R.color.md_grey_500))
        s.setSpan(fcs, 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The non-null assertion throws if the activity has no action bar.
        supportActionBar!!.elevation = 0f
        supportActionBar!!.title = s
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

    }

    fun analytics(screenName: String) {
          analyticsViewModel.invoke(screenName)
    }

    fun showSnack(msg: String) {
        val group = findViewById<View>(android.R.id.content) as? ViewGroup
        // Anchors to the first child of the content frame, so this must run after setContentView
        // or the assertion throws.
        val snackbar = Snackbar.make(group?.getChildAt(0)!!, msg, Snackbar.LENGTH_LONG)
        val snackbarView = snackbar.view
        val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
        // Lets long messages wrap to four lines.
        textView.setMaxLines(4)
        snackbar.show()
    }

    override fun onResponse(requestCode: Int, model: Any) {


    }

    override fun onError(requestCode: Int, msg: String) {

    }

    override fun onParseResponse(requestCode: Int, model: Any) {

    }

    override fun onParseError(requestCode: Int, error: String) {

    }

    companion object {
        /**
         * These helpers only forward to the instance accessors on the given activity.
         */
        fun setFragmentRefreshListener(
            baseAppCompatActivity: BaseAppCompatActivity,
            fragmentRefreshListener: FragmentRefreshListener
        ) {
            baseAppCompatActivity.setFragmentRefreshListener(fragmentRefreshListener)
        }

        fun getFragmentRefreshListener(baseAppCompatActivity: BaseAppCompatActivity): FragmentRefreshListener? {
            return baseAppCompatActivity.getFragmentRefreshListener()
        }
    }


}
