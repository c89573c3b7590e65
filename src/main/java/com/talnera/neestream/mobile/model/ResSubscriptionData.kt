/*
 * Immutable record of one subscription pack, with its prices, product ids, expiry text and
 * remaining days; being a data class, it compares and copies by value.
 */
package com.talnera.neestream.mobile.model

data class ResSubscriptionData(
    val active : Boolean,
    val description : String,
    val expire : String,
    val id : Int,
    val inappPrice : Double,
    val inappProductId : String,
    val name : String,
    val packType : Int,
    val price : Double,
    val remainingDays : Int,
    val rokuPrice : Double,
    val rokuProductId : String,
    val validity : Int
)
