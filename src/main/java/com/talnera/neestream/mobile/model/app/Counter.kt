/*
 * Immutable counter settings made of two integer times and an enable flag, compared by value.
 */
package com.talnera.neestream.mobile.model.app

data class Counter(
    val downTime: Int,
    val isCounterEnabled: Boolean,
    val resumeTime: Int
)
