package com.talnera.cineplayerpro

import android.content.Context
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.talnera.cineplayerpro.listeners.CinePlayerStatus

/**
 * Plays a list of media items in the given view; the ExoPlayer exists only between play and
 * release.
 */
class CinePlayerPro(private val context: Context, private val playerView: PlayerView) : CinePlayerStatus {

    /**
     * The selector outlives each player: every play builds a new player on it, so overrides from
     * setTrackSelection carry over to the next play.
     */
    val tracker = DefaultTrackSelector(context)
    private var player: SimpleExoPlayer? = null

    override val isPlayerCreated get() = player != null
    /**
     * Counts as prepared only when ready to play at once. Buffering, ended or no player all read
     * false.
     */
    override val isPlayerPrepared get() = player?.playbackState == Player.STATE_READY
    override val isPlayerVideoMuted get() = player?.volume == 0f
    override val isPlayingAd get() = player?.isPlayingAd == true

    override fun getCurrentPosition() = player?.currentPosition ?: 0L

    override fun getCurrentWindowIndex() = player?.currentWindowIndex ?: 0

    override fun getDuration() = player?.duration ?: 0L

    /**
     * Starts items[index] at position (ms); the listener hears the player's events.
     */
    fun play(items: List<MediaItem>, index: Int, position: Long, listener: Player.Listener) {
        // Each call builds a fresh player and replaces the reference without releasing the old
        // one, so call release before playing again.
        val exo = SimpleExoPlayer.Builder(context).setTrackSelector(tracker).build()
        player = exo
        playerView.player = exo
        exo.addListener(listener)
        exo.setMediaItems(items, index, position)
        exo.prepare()
        exo.play()
    }

    fun pause() {
        player?.pause()
    }

    fun release() {
        player?.release()
        player = null
    }

    /**
     * Position 0 is "Auto"; position i fixes the first video group to its format i - 1, matching
     * ExoPlayerUtils' labels.
     */
    fun setTrackSelection(position: Int) {
        // Renderer 0 is taken to be video. This throws until tracks have been mapped, that is,
        // before the player has prepared.
        val groups = tracker.currentMappedTrackInfo!!.getTrackGroups(0)
        val builder = tracker.buildUponParameters().clearSelectionOverrides(0)
        if (position != 0) {
            // Position 3 fixes format 2 of group 0.
            builder.setSelectionOverride(0, groups, DefaultTrackSelector.SelectionOverride(0, position - 1))
        }
        tracker.setParameters(builder)
    }
}
