/*
 * Callback receiving the thumbnail ImageView once it is ready.
 */
package com.talnera.cineplayerpro.listeners

import android.widget.ImageView

interface CineThumbListener {
    fun onThumbImageViewReady(imgThumb: ImageView)
}
