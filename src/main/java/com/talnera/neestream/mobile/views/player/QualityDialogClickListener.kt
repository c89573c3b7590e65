/*
 * Applies a picked quality: stores the row position as the player's selection, passes it to
 * setTrackSelection, then dismisses the player's dialog.
 */
package com.talnera.neestream.mobile.views.player

import android.content.DialogInterface

internal class QualityDialogClickListener(private val listener: QualityClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, position: Int) {
        if (position != 0) {
            listener.player.selection = position
        } else {
            listener.player.selection = 0
        }
        listener.player.cinePlayerPro.setTrackSelection(position)
        listener.player.mDialog.dismiss()
    }
}
