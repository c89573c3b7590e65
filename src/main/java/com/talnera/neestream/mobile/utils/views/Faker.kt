/*
 * Builds placeholder data for list screens: movie sections, season episodes, cast-and-crew rows,
 * and random quotes or titles from the Fakeit library. Each call builds a new list, and entries
 * drawn from Fakeit differ between calls. Ranges are inclusive, so counts and labels follow the
 * loop bounds exactly.
 */
package com.talnera.neestream.mobile.utils.views

import com.talnera.neestream.mobile.model.AllChildModel
import com.talnera.neestream.mobile.model.AllParentModel
import com.talnera.neestream.mobile.model.CastAndCrewModel
import com.talnera.neestream.mobile.model.EpisodeModel
import com.talnera.neestream.mobile.model.RelatedVideoModel
import com.talnera.neestream.mobile.model.SeriesSeasonalModel
import com.mooveit.library.Fakeit

object Faker {
    /**
     * Returns 10 sections titled Movies 1 to Movies 10. The inner range 0..10 gives each section
     * 11 items, Item 0 to Item 10, each with a matching URL string.
     */
    fun createDummyData(): ArrayList<AllChildModel> {
        val all = ArrayList<AllChildModel>()

        // initial loop to add parent  items (Headers programmatically)
        for (i in 1..10) {
            // Here i have created a model for Parent items only.
            // first I am inserting Headers and then its childs items
            val allChildModel = AllChildModel()
            allChildModel.headerTitle = "Movies $i"

            // here will add  items of each section
            val listItems = ArrayList<AllParentModel>()
            // I am inserting same values for each section but you can different.
            for (j in 0..10) {
                listItems.add(AllParentModel("Item $j", "URL $j"))
            }

            // adding items  to to model
            allChildModel.allItemsInSection = listItems

            // Adding data (header + items) to complete lis
            all.add(allChildModel)
        }
        return all
    }

    /**
     * Returns 25 entries. The loop index is not used, so each entry is an independent random
     * quote.
     */
    fun getStringList(): ArrayList<String>{
        val stringList: ArrayList<String> = ArrayList()
        for (number in 1..25) {
            stringList.add(Fakeit.gameOfThrones().quote())
        }

        return stringList
    }


    /**
     * The range 0..3 yields four entries, built in this order: Director, Produced by, Actors,
     * Music.
     */
    fun getCastAndCrews(): ArrayList<CastAndCrewModel>{

        val castAndCrews: ArrayList<CastAndCrewModel> = ArrayList()

        for (number in 0..3) {
            val model = CastAndCrewModel()

            when(number){
                0 -> {
                    model.castTitle = "Director "
                    model.castInfo = Fakeit.name().nameWithMiddle()
                }

                1 -> {
                    model.castTitle = "Produced by "
                    model.castInfo = Fakeit.name().nameWithMiddle()
                }

                2 -> {
                    model.castTitle = "Actors"
                    // Five random names joined by commas, with a trailing space.
                    val actorName = Fakeit.name().name() + "," + Fakeit.name().name() + "," +
                                    Fakeit.name().name() + "," + Fakeit.name().name() + "," + Fakeit.name().name() + " "
                    model.castInfo = actorName

                }

                3 -> {
                    model.castTitle = "Music "
                    model.castInfo = Fakeit.name().nameWithMiddle()
                }
                else -> {
                    model.castTitle = Fakeit.name().title() + " "
                    model.castInfo = Fakeit.name().nameWithMiddle()
                }
            }

            model.castInfo = Fakeit.name().nameWithMiddle()


            castAndCrews.add(model)
        }

        return castAndCrews
    }


    /**
     * Returns 25 models. Only the title is set, to a random character name.
     */
    fun getRelatedVideos(): ArrayList<RelatedVideoModel>{
        val relatedVideos: ArrayList<RelatedVideoModel> = ArrayList()
        for (number in 1..25) {
            val model = RelatedVideoModel()
            model.setTitle(Fakeit.gameOfThrones().character())

            relatedVideos.add(model)
        }

        return relatedVideos
    }

    /**
     * Returns Season 1 to Season 3. Both ranges start at 1, so each season holds ten episodes,
     * Episode 1 to Episode 10, and the labels match the counts.
     */
    fun getSeries(): ArrayList<SeriesSeasonalModel> {
        val series: ArrayList<SeriesSeasonalModel> = ArrayList()

        for (eps in 1..3){

            val model= SeriesSeasonalModel()
            model.headerTitle = "Season $eps"

            val allEpisodes = ArrayList<EpisodeModel>()
            for (ep in 1..10){
                allEpisodes.add(EpisodeModel("Episode $ep", "URL $ep"))
            }

            model.allItemsInSection = allEpisodes

            series.add(model)
        }

        return series


    }
}
