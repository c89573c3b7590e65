/*
 * Shows a single-choice quality dialog when its view is clicked, listing the labels ExoPlayerUtils
 * reports for the player's current tracks. The row checked on open is the player's stored
 * selection, and picks go to a QualityDialogClickListener that reaches the player through this
 * listener.
 */
package com.talnera.neestream.mobile.views.player

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.talnera.cineplayerpro.ExoPlayerUtils
import com.talnera.neestream.mobile.R

internal class QualityClickListener(val player: MediaPlayer) : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks do nothing until the player is created and has mapped track info.
        if (player.cinePlayerPro.isPlayerCreated) {
            val mappedTrackInfo = player.cinePlayerPro.tracker.currentMappedTrackInfo
            if (mappedTrackInfo != null) {
                // Only the track groups of renderer index 0 are checked for qualities.
                val trackGroups = mappedTrackInfo.getTrackGroups(0)
                if (ExoPlayerUtils.getAvaliableQuality(trackGroups).size != 0) {
                    val avaliableQuality = ExoPlayerUtils.getAvaliableQuality(trackGroups)
                    if (avaliableQuality.size > 0) {
                        val qualities = ArrayList(avaliableQuality).toTypedArray<CharSequence>()

                        val builder =
                            AlertDialog.Builder(player, R.style.MaterialThemeDialog)
                        builder.setTitle("Quality")
                        builder.setSingleChoiceItems(
                            qualities,
                            player.selection,
                            QualityDialogClickListener(this)
                        )
                        // Stored on the player so the choice handler can dismiss it after a pick.
                        player.mDialog = builder.create()
                        player.mDialog.show()
                    } else {
                        val toast =
                            Toast.makeText(
                                player,
                                "Multi quality streaming not available for this video",
                                Toast.LENGTH_SHORT
                            )
                        toast.show()
                    }
                }
            }
        }
    }

}
