/*
 * Orders movies for one of three sort modes: name A to Z ignoring case, highest rating first, or
 * largest added value first.
 */
package app.zaldebex.player.ui.vod

import app.zaldebex.player.data.model.Movie

import java.util.Comparator
import java.util.Locale

internal class VodMovieComparator(
    private val sortMode: Int,
) : Comparator<Movie> {
    override fun compare(
        movie: Movie,
        other: Movie,
    ): Int =
        when (sortMode) {
            0 -> {
                // Missing names compare as empty, ahead of any named movie.
                val name = movie.name ?: ""
                val otherName = other.name ?: ""
                compareValues(name.lowercase(Locale.ROOT), otherName.lowercase(Locale.ROOT))
            }

            1 -> {
                // Comma decimals become dots, so "7,5" compares as 7.5; missing or unparseable
                // ratings count as 0.0.
                val otherRating = other.rating?.replace(',', '.')?.toDoubleOrNull() ?: 0.0
                val rating = movie.rating?.replace(',', '.')?.toDoubleOrNull() ?: 0.0
                compareValues(otherRating, rating)
            }

            else -> {
                // Missing or non-numeric added values count as 0, behind any positive value.
                val otherAdded = other.added?.toLongOrNull() ?: 0L
                val added = movie.added?.toLongOrNull() ?: 0L
                compareValues(otherAdded, added)
            }
        }
}
