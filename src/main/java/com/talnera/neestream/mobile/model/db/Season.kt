/*
 * Groups a season's episodes with its id, name, content type and a separate stated episode count.
 */
package com.talnera.neestream.mobile.model.db

data class Season(
    val contentType: Int,
    val episodes: List<Episode>,
    val id: Int,
    val name: String,
    val totalEpisodes: Int
)
