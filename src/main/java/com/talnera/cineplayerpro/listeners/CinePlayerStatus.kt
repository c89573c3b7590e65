/*
 * Read-only player state: position, duration, window index, and created, prepared, muted and ad
 * flags.
 */
package com.talnera.cineplayerpro.listeners

interface CinePlayerStatus {
    fun getCurrentPosition(): Long

    fun getCurrentWindowIndex(): Int

    fun getDuration(): Long

    val isPlayerCreated: Boolean

    val isPlayerPrepared: Boolean

    val isPlayerVideoMuted: Boolean

    val isPlayingAd: Boolean
}
