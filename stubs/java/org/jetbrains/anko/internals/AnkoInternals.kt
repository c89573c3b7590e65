// Stand-in for Anko's internals (not served by any reachable registry): only the members this app calls.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        ctx.startActivity(createIntent(ctx, activity, params))

    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent =
        Intent(ctx, clazz).also { fillIntentArguments(it, params) }

    // Strings and boxed numbers/booleans are Serializable; a Bundle keeps them as the same boxed
    // values putExtra(String, Int) etc. would, so getIntExtra/getStringExtra read them back.
    fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
        // Unsupported types throw IllegalArgumentException here, where Anko throws its own
        // AnkoException.
        for ((key, value) in params) when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has unsupported type ${value.javaClass.name}")
        }
    }
}
