package com.talnera.cineplayerpro.listeners

interface CineAdListener {
    /**
     * Called when the ad surface is tapped, separate from onAdClicked.
     */
    fun onAdTapped()

    /**
     * On ad paused
     */
    fun onAdPause()

    /**
     * on ad resumed
     */
    fun onAdResume()

    /**
     * On ad started
     */
    fun onAdPlay()

    /**
     * On ad finished
     */
    fun onAdEnded()

    /**
     * On ad clicked
     */
    fun onAdClicked()

    /**
     * On ad get error
     */
    fun onAdError()
}
