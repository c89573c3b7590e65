/*
 * Single callback that receives optional data of any type on refresh.
 */
package com.talnera.neestream.mobile.utils.base

interface FragmentRefreshListener {

    fun onRefresh(data: Any?)


}
