/*
 * Toggles live, movie and series favorites for one playlist through the DAO and then refreshes the
 * model's favorite state. A live toggle takes the first emission of the favorites flow, drops
 * entries in parental-restricted categories and assigns the result on the main dispatcher. Movie
 * and series toggles instead call loadFavorites on the main dispatcher. When there is no DAO, the
 * writes are skipped. The class also tracks whether a stream URL was detected as HLS for this
 * playlist.
 */
package app.zaldebex.player.ui

import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.data.local.FavoriteMedia
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

internal class ToggleFavorite(
    private val model: MainViewModel,
    private val pId: Int
) {
    suspend fun toggleLive(stream: LiveStream) {
        val dao = model.playlistDao
        dao?.toggleChannelFavorite(
            FavoriteChannel(
                streamId = stream.streamId,
                playlistId = pId,
                name = stream.name,
                streamIcon = stream.streamIcon,
                categoryId = stream.categoryId
            )
        )
        // Only streams that have an EPG channel id or an icon are cached, and putIfAbsent keeps
        // any copy that is already stored.
        if (stream.epgChannelId != null || stream.streamIcon != null) {
            model.favoriteLiveCache.putIfAbsent(stream.streamId, stream)
        }
        // Without a DAO this gives an empty list, so the favorites are cleared.
        val raw = dao?.getFavorites(pId)?.first().orEmpty()
        val protected = raw.filter { !MainViewModel.restricts(model.parentalLiveCategoryIds, it.categoryId) }
        withContext(Dispatchers.Main) {
            model.favorites = protected
        }
    }

    suspend fun detectLiveHls(streamURL: String) {
        val settings = model.appSettings ?: return
        // An "hls" result marks this playlist. Any other format clears the mark only if it belongs
        // to this playlist, and null leaves the mark unchanged.
        when (settings.detectedLiveFormat(streamURL)) {
            "hls" -> model.detectedLiveHlsFor = pId
            null -> Unit
            else -> if (model.detectedLiveHlsFor == pId) model.detectedLiveHlsFor = null
        }
    }

    suspend fun toggleMovie(movie: Movie) {
        model.playlistDao?.toggleMediaFavorite(
            FavoriteMedia(
                streamId = movie.streamId,
                playlistId = pId,
                contentType = "movie",
                name = (movie.name?.trim() ?: "").ifBlank { "Film" },
                streamIcon = movie.streamIcon,
                rating = movie.rating,
                categoryId = movie.categoryId,
                containerExtension = movie.containerExtension
            )
        )
        withContext(Dispatchers.Main) {
            model.loadFavorites(pId)
        }
    }

    suspend fun toggleSeries(series: Series) {
        model.playlistDao?.toggleMediaFavorite(
            FavoriteMedia(
                streamId = series.seriesId,
                playlistId = pId,
                contentType = "series",
                name = (series.name?.trim() ?: "").ifBlank { "Série" },
                streamIcon = series.cover,
                rating = series.rating,
                categoryId = series.categoryId,
                containerExtension = null
            )
        )
        withContext(Dispatchers.Main) {
            model.loadFavorites(pId)
        }
    }
}
