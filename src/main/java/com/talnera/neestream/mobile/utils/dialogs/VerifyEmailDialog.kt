/*
 * Shows a full-width dialog with a transparent window background and the given text in its message
 * view. Its button only dismisses it, and any dismissal finishes the activity that owns it.
 */
package com.talnera.neestream.mobile.utils.dialogs

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.talnera.neestream.mobile.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class VerifyEmailDialog(private val content: String, private val c: Activity): Dialog(c) {

    public interface VerifyEmailListener{
        fun onVerifyEmailClickedListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_verify_email)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        val button : Button = findViewById(R.id.btn_verify_email)

        button.onClick {
            dismiss()
        }

        val tvContact: TextView = findViewById(R.id.tv_account_not_activated)

        tvContact.text = content

        // Any dismissal finishes c: the button, the back key or a cancel.
        setOnDismissListener {
            c.finish()
        }



    }
}
