/*
 * Models a subscription-by-media reply: a status code, description and message around a payload
 * that lists packages and pay-per-view offers.
 */
package com.talnera.neestream.mobile.model.payments

import java.util.ArrayList

data class ResSubscripitionBymedia(
    val code: Int,
    val description: String,
    val message: String,
    val response: Response
){
    /**
     * Both lists hold PackageObject entries, so pay-per-view items also carry Double prices and
     * the mutable active and activated flags.
     */
    data class Response(
        val packageObject: ArrayList<PackageObject>,
        val payperview: ArrayList<PackageObject>
    )

    data class Payperview(
        val active: Boolean,
        val description: String,
        val id: Int,
        val inappPrice: Int,
        val inappProductId: Any,
        val name: String,
        val packType: Int,
        val price: Int,
        val rokuPrice: Int,
        val rokuProductId: String,
        val validity: Int
    )

    /**
     * Only active and activated are var, so callers can change a package's state in place.
     */
    data class PackageObject(
        var active: Boolean,
        val description: String,
        val id: Int,
        val inappPrice: Double,
        val inappProductId: Any,
        val name: String,
        val packType: Int,
        val price: Double,
        val rokuPrice: Double,
        val rokuProductId: String,
        val validity: Int,
        var activated: Boolean
    )
}
