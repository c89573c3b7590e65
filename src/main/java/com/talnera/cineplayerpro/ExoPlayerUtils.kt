/*
 * Turns the first track group of a TrackGroupArray into quality choices: height labels such as
 * "720p" after an "Auto (recommended)" entry, the matching Format list, and a CharSequence array
 * of labels.
 */
package com.talnera.cineplayerpro

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroupArray

object ExoPlayerUtils {
    fun getAvaliableQuality(trackGroupArray: TrackGroupArray): ArrayList<String> {
        val quality = ArrayList<String>()
        // Auto takes index 0, so label i+1 matches format i from getAvaliableFormats.
        quality.add("Auto (recommended)")
        for (i in 0 until trackGroupArray[0].length) {
            quality.add(trackGroupArray[0].getFormat(i).height.toString() + "p")
        }
        return quality
    }

    fun getAvaliableFormats(trackGroupArray: TrackGroupArray): ArrayList<Format> {
        val quality = ArrayList<Format>()
        for (i in 0 until trackGroupArray[0].length) {
            quality.add(trackGroupArray[0].getFormat(i))
        }
        return quality
    }

    fun getTypedArray(quality: ArrayList<String>): Array<CharSequence> {
        val strA: Array<CharSequence> = quality.toTypedArray()
        return strA
    }
}
