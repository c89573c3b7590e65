/*
 * Carries one integer id; data-class equality compares only that id.
 */
package com.talnera.neestream.mobile.model.home

data class HomeModel(
    val id :Int
)
