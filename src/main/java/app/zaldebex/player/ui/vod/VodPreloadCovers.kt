package app.zaldebex.player.ui.vod

import android.content.Context

import app.zaldebex.player.ui.PosterPreloader

import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series

import kotlinx.coroutines.CoroutineScope

/** Preloads the images of the visible items of the current category:
 *  movie stream icons for variant 0, series covers otherwise. */
internal class VodPreloadCovers(
    private val visibleItems: List<Any?>,
    private val context: Context,
    private val variant: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PosterPreloader.preloadCurrentCategory(
            context,
            visibleItems.map {
                // Every element must be a Movie for variant 0 and a Series otherwise; a null or
                // mismatched element fails the cast.
                if (variant == 0) (it as Movie).streamIcon else (it as Series).cover
            },
        )
    }
}
