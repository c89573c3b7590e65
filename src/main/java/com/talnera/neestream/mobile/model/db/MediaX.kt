/*
 * Describes one media item as an immutable record: its category, language, season and episode
 * numbers, access flags, artwork and stream addresses, with genres and the video address held in
 * nested types.
 */
package com.talnera.neestream.mobile.model.db

/**
 * Being a data class, two instances are equal only when every property matches, and no property
 * accepts null.
 */
data class MediaX(
    val categoryId: Int,
    val categoryName: String,
    val channelNumber: Int,
    val contentType: Int,
    val crewDetails: List<Any>,
    val description: String,
    val duration: Double,
    val endTime: Int,
    val episode: Int,
    val genre: List<GenreX>,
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
    val streamName: String,
    val title: String,
    val videoUrl: VideoUrl,
    val year: String
)
