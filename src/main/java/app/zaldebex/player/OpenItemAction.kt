/*
 * Each branch makes its view model calls first and navigates last. Playback kinds end at the
 * "player?url=" route with a Uri-encoded URL, detail kinds at "movie_detail" or "series_detail",
 * and guide kinds at "epg". Several kinds repeat the same behaviour, for example 4, 11, 15 and 17
 * for movies, and 1, 7 and 18 upward for series.
 */
package app.zaldebex.player

import android.net.Uri
import androidx.navigation.NavHostController
import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.Episode
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.main.DirectChannel

/**
 * One click handler shared by many screens: it opens the item it is given. itemKind picks the
 * branch and fixes the type the item must have, so a mismatched kind throws ClassCastException at
 * the cast.
 */
internal class OpenItemAction(
    private val model: MainViewModel,
    private val controller: NavHostController,
    private val itemKind: Int,
) : Function1<Any, Any> {
    override operator fun invoke(item: Any): Any {
        when (itemKind) {
            0 -> {
                val channel = item as LiveStream
                // Uri.encode escapes characters such as ':', '/', '?' and '&', so the whole stream
                // URL travels as one url argument instead of splitting the route.
                model.prepareLivePlayback(channel); controller.navigate("player?url=${Uri.encode(model.liveUrlFor(channel.streamId, channel.directSource))}")
            }
            1 -> {
                val series = item as Series
                model.fetchSeriesDetail(series); controller.navigate("series_detail")
            }
            2 -> {
                val channel = item as DirectChannel
                // Direct channels start at position 0 and play their own streamUrl rather than a
                // URL from liveUrlFor.
                model.preparePlayback(0L, channel.title, channel.imageUrl)
                controller.navigate("player?url=${Uri.encode(channel.streamUrl)}")
            }
            3 -> {
                val channel = item as LiveStream
                // Kinds 3 and 16 also call loadLiveGroupOf before preparing playback, unlike kinds
                // 0 and 8.
                model.loadLiveGroupOf(channel); model.prepareLivePlayback(channel)
                controller.navigate("player?url=${Uri.encode(model.liveUrlFor(channel.streamId, channel.directSource))}")
            }
            4 -> {
                val movie = item as Movie
                model.fetchMovieDetail(movie); controller.navigate("movie_detail")
            }
            5 -> {
                val channel = item as FavoriteChannel
                // A favorite carries no directSource, so liveUrlFor gets null, and the category
                // comes from the model's selectedLiveCategoryId rather than from the item.
                model.prepareLivePlayback(channel.streamId, channel.name, channel.streamIcon, null, model.selectedLiveCategoryId)
                controller.navigate("player?url=${Uri.encode(model.liveUrlFor(channel.streamId, null))}")
            }
            6 -> {
                val historyItem = item as WatchHistoryItem
                // History entries resume at their saved positionMs and play the stored URL
                // directly.
                model.preparePlayback(historyItem.positionMs, historyItem.title, historyItem.imageUrl)
                controller.navigate("player?url=${Uri.encode(historyItem.url)}")
            }
            7 -> {
                val series = item as Series
                model.fetchSeriesDetail(series); controller.navigate("series_detail")
            }
            8 -> {
                val channel = item as LiveStream
                model.prepareLivePlayback(channel); controller.navigate("player?url=${Uri.encode(model.liveUrlFor(channel.streamId, channel.directSource))}")
            }
            9 -> {
                val channel = item as LiveStream
                // Kind 9 opens the guide for any channel, whereas kinds 10 and 14 require an
                // archive.
                model.setSelectedChannelIcon(channel.streamIcon)
                model.setSelectedChannelName(channel.name)
                model.fetchEpg(channel.streamId, channel.epgChannelId)
                controller.navigate("epg")
            }
            10 -> {
                val catchupCapableChannel = item as LiveStream
                // Only channels with an archive open the guide
                if ((catchupCapableChannel.tvArchive ?: 0) > 0) {
                    // A null tvArchive counts as 0, so only a positive value such as 1 opens the
                    // guide; otherwise the call does nothing and does not navigate.
                    model.setSelectedChannelIcon(catchupCapableChannel.streamIcon)
                    model.setSelectedChannelName(catchupCapableChannel.name)
                    model.fetchEpg(catchupCapableChannel.streamId, catchupCapableChannel.epgChannelId)
                    controller.navigate("epg")
                }
            }
            11 -> {
                val movie = item as Movie
                model.fetchMovieDetail(movie); controller.navigate("movie_detail")
            }
            12 -> {
                val episode = item as Episode
                // Falls back to the title "Épisode" when the episode has none; the image may be
                // null.
                model.preparePlayback(0L, episode.title ?: "Épisode", episode.info?.movieImage)
                // Null when no series is selected.
                model.playbackSeriesId = (model.selectedSeries)?.seriesId
                model.playbackSeasonNumber = episode.season
                model.playbackEpisodeNumber = episode.episodeNum
                controller.navigate("player?url=${Uri.encode("${model.host}/series/${model.username}/${model.password}/${episode.id}.${episode.containerExtension ?: "mp4"}")}")
            }
            // The item is ignored here.
            13 -> { model.openCatchupGuide(); controller.navigate("epg") }
            14 -> {
                val catchup = item as LiveStream
                // Same archive check and guide steps as kind 10.
                if ((catchup.tvArchive ?: 0) > 0) {
                    model.setSelectedChannelIcon(catchup.streamIcon)
                    model.setSelectedChannelName(catchup.name)
                    model.fetchEpg(catchup.streamId, catchup.epgChannelId)
                    controller.navigate("epg")
                }
            }
            15 -> {
                val movie = item as Movie
                model.fetchMovieDetail(movie); controller.navigate("movie_detail")
            }
            16 -> {
                val channel = item as LiveStream
                model.loadLiveGroupOf(channel); model.prepareLivePlayback(channel)
                controller.navigate("player?url=${Uri.encode(model.liveUrlFor(channel.streamId, channel.directSource))}")
            }
            17 -> {
                val movie = item as Movie
                model.fetchMovieDetail(movie); controller.navigate("movie_detail")
            }
            else -> {
                // Covers kind 18 and any higher kind, so the item must be a Series.
                val series = item as Series
                model.fetchSeriesDetail(series); controller.navigate("series_detail")
            }
        }
        return Unit
    }

}
