/*
 * Immutable maintenance state that bundles an active flag, an integer backIn, a message and a
 * nested SupportObject.
 */
package com.talnera.neestream.mobile.model.app

data class Maintenance(
    val active: Boolean,
    val backIn: Int,
    val message: String,
    val supportObject: SupportObject
)
