/*
 * Gson-mapped description of one playable item. It holds flat metadata, a list of genres and a
 * nested VideoUrl. Every field is nullable and mutable, and any key missing from the JSON stays
 * null, so callers must null-check each one.
 */
package com.talnera.neestream.mobile.model.more

import com.talnera.neestream.mobile.model.db.VideoUrl
import com.talnera.neestream.mobile.model.main.Genre
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Media {
    /**
     * Numeric here, and must parse from the JSON "mediaId" value.
     */
    @SerializedName("mediaId")
    @Expose
    var mediaId: Int? = null

    @SerializedName("streamName")
    @Expose
    var streamName: String? = null

    @SerializedName("posterUrl")
    @Expose
    var posterUrl: String? = null

    @SerializedName("logoUrl")
    @Expose
    var logoUrl: String? = null

    @SerializedName("duration")
    @Expose
    var duration: Int? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    /**
     * Kept as a string, unlike the numeric ids, so it is not parsed or range-checked.
     */
    @SerializedName("year")
    @Expose
    var year: String? = null

    @SerializedName("contentType")
    @Expose
    var contentType: Int? = null

    @SerializedName("isAddons")
    @Expose
    var isAddons: Boolean? = null

    @SerializedName("isTokenEnabled")
    @Expose
    var isTokenEnabled: Boolean? = null

    @SerializedName("isActive")
    @Expose
    var isActive: Boolean? = null

    @SerializedName("isOrginals")
    @Expose
    var isOrginals: Boolean? = null

    @SerializedName("langId")
    @Expose
    var langId: Int? = null

    @SerializedName("langName")
    @Expose
    var langName: String? = null

    @SerializedName("isDrmEnabled")
    @Expose
    var isDrmEnabled: Boolean? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("isPremium")
    @Expose
    var isPremium: Boolean? = null

    @SerializedName("categoryName")
    @Expose
    var categoryName: String? = null

    @SerializedName("isPayperView")
    @Expose
    var isPayperView: Boolean? = null

    @SerializedName("categoryId")
    @Expose
    var categoryId: Int? = null

    /**
     * This is null when the key is absent, which is not the same as an empty list.
     */
    @SerializedName("genre")
    @Expose
    var genre: List<Genre>? = null

    /**
     * Nested object is mapped by Gson into VideoUrl.
     */
    @SerializedName("videoUrl")
    @Expose
    var videoUrl: VideoUrl? = null

}
