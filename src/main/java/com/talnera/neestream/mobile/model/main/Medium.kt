/*
 * Gson-mapped media item: each annotated property reads the JSON key named in its @SerializedName,
 * so renaming a property leaves the mapping intact but changing that string breaks it. It nests a
 * VideoUrl, seasons, crew details and genres. playHeadPosition alone lacks annotations and starts
 * at zero.
 */
package com.talnera.neestream.mobile.model.main

import com.talnera.neestream.mobile.model.db.CrewDetail
import com.talnera.neestream.mobile.model.db.VideoUrl
import com.talnera.neestream.mobile.model.more.Season
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Medium {
    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("langId")
    @Expose
    var langId: Int? = null

    @SerializedName("langName")
    @Expose
    var langName: String? = null

    @SerializedName("isPremium")
    @Expose
    var isPremium: Boolean? = null

    @SerializedName("duration")
    @Expose
    var duration: Long? = null

    @SerializedName("streamName")
    @Expose
    var streamName: String? = null

    @SerializedName("posterUrl")
    @Expose
    var posterUrl: String? = null

    @SerializedName("isTokenEnabled")
    @Expose
    var isTokenEnabled: Boolean? = null

    @SerializedName("contentType")
    @Expose
    var contentType: Int? = null

    @SerializedName("videoUrl")
    @Expose
    var videoUrl: VideoUrl? = null

    /**
     * Key and property share the spelling isOrginals, and the string must match the JSON key
     * exactly.
     */
    @SerializedName("isOrginals")
    @Expose
    var isOrginals: Boolean? = null

    /**
     * Defaults to "2019", which stays when the JSON has no year key.
     */
    @SerializedName("year")
    @Expose
    var year: String? = "2019"

    /**
     * Property isAddon reads the plural JSON key isAddons.
     */
    @SerializedName("isAddons")
    @Expose
    var isAddon: Boolean? = null

    /**
     * Declared val with a null initializer, so Kotlin code cannot assign it; its value comes from
     * deserialization.
     */
    @SerializedName("categoryId")
    @Expose
    val categoryId: Int? = null

    @SerializedName("categoryName")
    @Expose
    val categoryName: String? = null

    @SerializedName("isDrmEnabled")
    @Expose
    var isDrmEnabled: Boolean? = null

    @SerializedName("seasons")
    @Expose
    var seasons: List<Season>? = null

    @SerializedName("payperViewPrice")
    @Expose
    val payperViewPrice: String? = null

    @SerializedName("isPayperView")
    @Expose
    var isPayperView: Boolean? = null

    @SerializedName("logo2")
    @Expose
    var logo2: String? = null

    @SerializedName("mediaId")
    @Expose
    var mediaId: Int? = null

    @SerializedName("logoUrl")
    @Expose
    var logoUrl: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("isActive")
    @Expose
    val isActive: Boolean? = null

    @SerializedName("crewDetails")
    @Expose
    var crewDetails: List<CrewDetail>? = null

    @SerializedName("genre")
    @Expose
    var genre: List<Genre>? = null
    /**
     * Mutable and defaulting to 0, unlike the nullable annotated fields.
     */
    var playHeadPosition: Long = 0
}
