/*
 * Searches the series index when series is true and the movie index otherwise, matching the query
 * against each entry's name, with null names treated as empty.
 */
package app.zaldebex.player.ui

import app.zaldebex.player.utils.SearchText

internal class CatalogueSearchFound(
    private val model: MainViewModel,
    private val query: String,
    private val series: Boolean
) {
    suspend fun found() = if (series) SearchText.search(model.loadSeriesIndex(), query, 300, { it.name.orEmpty() }) else SearchText.search(model.loadMovieIndex(), query, 300, { it.name.orEmpty() })
}
