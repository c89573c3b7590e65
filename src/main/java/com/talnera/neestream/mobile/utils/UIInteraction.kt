/*
 * Keeps one shared list of views so a screen's controls can be enabled or disabled together.
 * Callers register views through the add overloads, switch them all with active, and empty the
 * list with clear. The list sits in the companion object, so it outlasts any one screen until
 * cleared.
 */
package com.talnera.neestream.mobile.utils

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText

import java.util.ArrayList

open class UIInteraction {
    companion object {
        /**
         * Holds references to each registered view, duplicates included, until clear runs.
         */
        var views = ArrayList<View>()

        /**
         * Gives every registered view the same flag; an empty list does nothing.
         */
        fun active(enable:Boolean){
            if (views.size >0){
                views.forEach { it.isEnabled = enable }
            }
        }

        fun add (view: TextInputEditText){
            views.add(view)
        }

        fun add (view: EditText){
            views.add(view)
        }

        fun add (view: Spinner){
            views.add(view)
        }

        fun add (view: Button){
            views.add(view)
        }

        fun add(view: View){
            views.add(view)
        }
        fun add(view: TextView){
            views.add(view)
        }

        fun clear(){
            views.clear()
        }

        fun add(view: RelativeLayout) {
            views.add(view)
        }

        /**
         * These helpers set one view directly and leave the list untouched.
         */
        fun activeEdittext(ed: EditText, active: Boolean) {
            ed.isEnabled =active
        }

        fun activetextview(tv: TextView, active: Boolean) {
            tv.isEnabled = active
        }

        fun activeImageView(iv: ImageView, active: Boolean) {
            iv.isEnabled = active
        }
    }
}
