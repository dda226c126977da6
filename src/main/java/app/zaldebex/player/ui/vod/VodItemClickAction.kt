package app.zaldebex.player.ui.vod

import androidx.compose.runtime.MutableState

import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.Episode
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series

/**
 * Click handler for movie/series column items.
 *
 * - 0: opens the movie [movie] through [onMovieClick]; [isOpeningMovie] prevents double-clicks
 * - 1: stores the id of the playlist [onMovieClick] in [isOpeningMovie] and opens it through [movie]
 * - 2: opens the episode [movie] through [onMovieClick]
 * - 3: opens the series [movie] through [onMovieClick]; [isOpeningMovie] prevents double-clicks
 * - other: selects the category [onMovieClick] and clears the search query [movie]
 */
internal class VodItemClickAction(
    private val onMovieClick: Any,
    private val movie: Any,
    private val isOpeningMovie: MutableState<*>,
    private val variant: Int,
) : () -> Unit {
    /**
     * The category constructor reorders its arguments: category goes to onMovieClick, searchQuery
     * to movie, selectedCategoryId to isOpeningMovie, and variant 4 selects the category branch.
     */
    constructor(
        category: Category,
        selectedCategoryId: MutableState<String?>,
        searchQuery: MutableState<String>,
    ) : this(category, searchQuery, selectedCategoryId, 4)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // The shared state holds a Boolean, a playlist id, an Int season or a category id
        // depending on the variant; each branch casts it accordingly.
        val state = isOpeningMovie as MutableState<Any?>
        when (variant) {
            0 -> {
                // The flag is set before the callback, so further clicks do nothing until
                // something else resets it to false.
                if (!(state.value as Boolean)) {
                    state.value = true
                    (onMovieClick as (Movie) -> Unit).invoke(movie as Movie)
                }
            }

            1 -> {
                val playlist = onMovieClick as Playlist
                // The id stays in the state until the callee invokes the completion lambda, which
                // clears it to null.
                state.value = playlist.id
                (movie as (Playlist, () -> Unit) -> Unit).invoke(playlist) {
                    state.value = null
                }
            }

            // The state must hold the selected season as an Int whenever an episode may lack one,
            // or the cast fails.
            2 -> {
                // If the episode has no season, use the selected season
                val episodeWithSeason =
                    (movie as Episode).copy(
                        season = movie.season ?: (state.value as Int),
                    )
                (onMovieClick as (Episode) -> Unit).invoke(episodeWithSeason)
            }

            3 -> {
                if (!(state.value as Boolean)) {
                    state.value = true
                    (onMovieClick as (Series) -> Unit).invoke(movie as Series)
                }
            }

            else -> {
                // Category mode
                state.value = (onMovieClick as Category).categoryId
                (movie as MutableState<String>).value = ""
            }
        }
    }
}
