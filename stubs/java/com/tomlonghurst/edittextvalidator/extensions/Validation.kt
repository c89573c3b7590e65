// Stand-in for EditTextValidator (not served by any reachable registry): only the members this app calls.
package com.tomlonghurst.edittextvalidator.extensions

import android.text.Editable
import android.widget.EditText
import java.util.WeakHashMap

private val rules = WeakHashMap<EditText, MutableList<Pair<String, (Editable?) -> Boolean>>>()

/** Registers a rule: the field fails with [message] whenever [condition] holds for its text. */
fun EditText.failWithMessageIf(message: String, condition: (Editable?) -> Boolean) {
    rules.getOrPut(this) { mutableListOf() }.add(message to condition)
}

private fun EditText.errors() = rules[this].orEmpty().filter { it.second(text) }.map { it.first }

fun EditText.validate(onSuccess: () -> Unit, onFailure: (errors: List<String>) -> Unit) {
    val errors = errors()
    if (errors.isEmpty()) onSuccess() else onFailure(errors)
}

fun Iterable<EditText>.validationPassed() = all { it.errors().isEmpty() }
