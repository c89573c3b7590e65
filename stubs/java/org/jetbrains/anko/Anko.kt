// Stand-in for Anko (not served by any reachable registry): only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.internals.AnkoInternals

interface AnkoLogger

class AlertBuilder<out D : DialogInterface>(ctx: Context) {
    val builder = AlertDialog.Builder(ctx)
    var isCancelable = true
        set(value) { field = value; builder.setCancelable(value) }

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { d, _ -> onClicked(d) }
    }

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { d, _ -> onClicked(d) }
    }

    @Suppress("UNCHECKED_CAST")
    fun show(): D = builder.show() as D
}

fun AlertBuilder<*>.yesButton(handler: (dialog: DialogInterface) -> Unit) = positiveButton(android.R.string.yes, handler)
fun AlertBuilder<*>.noButton(handler: (dialog: DialogInterface) -> Unit) = negativeButton(android.R.string.no, handler)

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder<DialogInterface>.() -> Unit)? = null) =
    AlertBuilder<DialogInterface>(this).apply {
        builder.setMessage(message)
        if (title != null) builder.setTitle(title)
        init?.invoke(this)
    }

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(this, T::class.java, params), requestCode)

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)

fun Intent.singleTop(): Intent = addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
fun Intent.clearTask(): Intent = addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
fun Intent.newTask(): Intent = addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) { background = value }

/**
 * Reading this gives currentTextColor in this stub, unlike Anko, whose textColor getter is marked
 * as an error and throws when called.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/**
 * Reading this gives whether maxLines is 1 in this stub, unlike Anko, whose singleLine getter
 * throws.
 */
var TextView.singleLine: Boolean
    get() = maxLines == 1
    set(value) = setSingleLine(value)
