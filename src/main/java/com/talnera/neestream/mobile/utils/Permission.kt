/*
 * Declares an empty singleton object with no members.
 */
package com.talnera.neestream.mobile.utils

object Permission
