/*
 * Holds one media record as an immutable value with identifiers, text, image links, boolean flags,
 * nested crew, genre and season lists, and a VideoUrl.
 */
package com.talnera.neestream.mobile.model.db

/**
 * Every property is non-null with no default, so callers must supply all of them. Equality and
 * copy use every field, and lists compare by content.
 */
data class Media(
    val categoryId: Int,
    val categoryName: String,
    val channelNumber: Int,
    val contentType: Int,
    val crewDetails: List<CrewDetail>,
    val description: String,
    val duration: Double,
    val endTime: Int,
    val episode: Int,
    val genre: List<Genre>,
    val isActive: Boolean,
    val isAddons: Boolean,
    val isDrmEnabled: Boolean,
    val isOrginals: Boolean,
    val isPayperView: Boolean,
    val isPremium: Boolean,
    val isTokenEnabled: Boolean,
    val langId: Int,
    val langName: String,
    val logo2: String,
    val logoUrl: String,
    val mediaId: Int,
    val parentId: Int,
    val posterTv: String,
    val posterUrl: String,
    val season: Int,
    val seasons: List<Season>,
    val streamName: String,
    val title: String,
    val videoUrl: VideoUrl,
    val year: String,
)
