/*
 * Pairs a header title with its list of episodes. Both fields stay null unless the two-argument
 * constructor sets them.
 */
package com.talnera.neestream.mobile.model

class SeriesSeasonalModel {
    var headerTitle: String? = null
    var allItemsInSection: ArrayList<EpisodeModel>? = null

    constructor()

    constructor(headerTitle: String, allItemsInSection: ArrayList<EpisodeModel>) {
        this.headerTitle = headerTitle
        this.allItemsInSection = allItemsInSection
    }
}
