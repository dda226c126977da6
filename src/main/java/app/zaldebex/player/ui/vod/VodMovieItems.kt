/*
 * Two LazyGridScope extensions emit one grid cell per movie or series and guard clicks with a
 * shared isOpeningMovie flag. The first click sets the flag and calls the callback, and later
 * clicks are ignored while it stays true. Nothing here clears the flag, so the caller must reset
 * it to false or every item stays unclickable.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.MutableState

import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.ui.series.SeriesItem

fun LazyGridScope.vodMovieItems(
    movies: List<Movie>,
    onMovieClick: (Movie) -> Unit,
    isOpeningMovie: MutableState<Boolean>
) {
    items(movies) { movie ->
        VodItem(
            item = movie,
            onClick = {
                // Ignore further clicks while an item is being opened
                if (!isOpeningMovie.value) {
                    // The flag is set before the callback runs, so a second tap that arrives while
                    // opening is still in progress already sees true.
                    isOpeningMovie.value = true
                    onMovieClick(movie)
                }
            }
        )
    }
}

fun LazyGridScope.vodSeriesItems(
    seriesList: List<Series>,
    onSeriesClick: (Series) -> Unit,
    isOpeningMovie: MutableState<Boolean>
) {
    // Series use the same isOpeningMovie flag, so when one state is passed to both grids an open
    // series also blocks movie clicks.
    items(seriesList) { series ->
        SeriesItem(
            series = series,
            onClick = {
                if (!isOpeningMovie.value) {
                    isOpeningMovie.value = true
                    onSeriesClick(series)
                }
            }
        )
    }
}
