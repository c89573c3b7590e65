/*
 * Dialog fragment that tells the user a verification link was sent to an email address.
 * newInstance stores the address in the arguments bundle. onCreateView inflates the layout on a
 * transparent window, and onStart sizes the window and puts the address into the message text.
 */
package com.talnera.neestream.mobile.views.others

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.talnera.neestream.mobile.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class EmailSentDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The transparent window background lets the inflated layout's own shape and margins show
        // instead of the default dialog frame.
        dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent);
        return inflater.inflate(R.layout.dialog_happy_streaming, container, false);
    }

    override fun onStart() {
        super.onStart()
        //Show 85% of the screen width horizontally
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val heightPixels = resources.displayMetrics.heightPixels
        // For example, a screen 1080 px wide gives a width of 918 px; the height wraps the
        // content.
        dialog!!.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses the key that newInstance writes. The !! throws if the fragment was created without
        // arguments.
        val args = arguments!!.getString("arguments");
        // A null or empty address leaves the text from the layout as it is.
        if (!args.isNullOrEmpty()) run {
            requireView().findViewById<TextView>(R.id.tv_info).text =
                String.format(
                    activity!!.resources.getString(R.string.your_verification_link_sent),
                    args
                );
        }
        requireView().findViewById<Button>(R.id.btn_close).onClick { dismiss() }

    }


    companion object {
        /**
         * Puts the email in the "arguments" bundle that onStart reads back.
         */
        @JvmStatic
        fun newInstance(email: String): EmailSentDialog {
            val fr = EmailSentDialog()
            val args = Bundle()
            args.putString("arguments", email)
            fr.arguments = args;
            return fr;
        }
    }
}
