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
 * One click handler shared by many screens. classId picks the branch and fixes the type p1 must
 * have, so a mismatched id throws ClassCastException at the cast.
 */
internal class MainActivityLambda57(
    private val model: MainViewModel,
    private val controller: NavHostController,
    private val classId: Int,
) : Function1<Any, Any> {
    override operator fun invoke(p1: Any): Any {
        when (classId) {
            0 -> {
                val channel = p1 as LiveStream
                // prepareLivePlayback runs before navigate so the player finds its state set. The
                // URL goes through Uri.encode so "&", "?" or "/" in it can't split the route's
                // query.
                model.prepareLivePlayback(channel); controller.navigate("player?url=${Uri.encode(model.liveUrlFor(channel.streamId, channel.directSource))}")
            }
            1 -> {
                val series = p1 as Series
                model.fetchSeriesDetail(series); controller.navigate("series_detail")
            }
            2 -> {
                val channel = p1 as DirectChannel
                model.preparePlayback(0L, channel.title, channel.imageUrl)
                controller.navigate("player?url=${Uri.encode(channel.streamUrl)}")
            }
            3 -> {
                val channel = p1 as LiveStream
                // Unlike branches 0 and 8, the channel's group is loaded before playback is
                // prepared.
                model.loadLiveGroupOf(channel); model.prepareLivePlayback(channel)
                controller.navigate("player?url=${Uri.encode(model.liveUrlFor(channel.streamId, channel.directSource))}")
            }
            4 -> {
                val movie = p1 as Movie
                model.fetchMovieDetail(movie); controller.navigate("movie_detail")
            }
            5 -> {
                val channel = p1 as FavoriteChannel
                // A favorite carries no direct source, so null is passed and the URL is built from
                // streamId alone. The current live category is handed on.
                model.prepareLivePlayback(channel.streamId, channel.name, channel.streamIcon, null, model.selectedLiveCategoryId)
                controller.navigate("player?url=${Uri.encode(model.liveUrlFor(channel.streamId, null))}")
            }
            6 -> {
                val item = p1 as WatchHistoryItem
                // Resumes at the stored position. The other direct plays start at 0L.
                model.preparePlayback(item.positionMs, item.title, item.imageUrl)
                controller.navigate("player?url=${Uri.encode(item.url)}")
            }
            7 -> {
                val series = p1 as Series
                model.fetchSeriesDetail(series); controller.navigate("series_detail")
            }
            8 -> {
                val channel = p1 as LiveStream
                model.prepareLivePlayback(channel); controller.navigate("player?url=${Uri.encode(model.liveUrlFor(channel.streamId, channel.directSource))}")
            }
            9 -> {
                val channel = p1 as LiveStream
                model.setSelectedChannelIcon(channel.streamIcon)
                model.setSelectedChannelName(channel.name)
                model.fetchEpg(channel.streamId, channel.epgChannelId)
                controller.navigate("epg")
            }
            10 -> {
                val catchupCapableChannel = p1 as LiveStream
                // Only channels with an archive open the guide
                if ((catchupCapableChannel.tvArchive ?: 0) > 0) {
                    model.setSelectedChannelIcon(catchupCapableChannel.streamIcon)
                    model.setSelectedChannelName(catchupCapableChannel.name)
                    model.fetchEpg(catchupCapableChannel.streamId, catchupCapableChannel.epgChannelId)
                    controller.navigate("epg")
                }
            }
            11 -> {
                val movie = p1 as Movie
                model.fetchMovieDetail(movie); controller.navigate("movie_detail")
            }
            12 -> {
                val episode = p1 as Episode
                // A null title falls back to "Épisode". The image is null when info is null.
                model.preparePlayback(0L, episode.title ?: "Épisode", episode.info?.movieImage)
                // Stays null when no series is selected.
                model.playbackSeriesId = (model.selectedSeries)?.seriesId
                model.playbackSeasonNumber = episode.season
                model.playbackEpisodeNumber = episode.episodeNum
                // The extension defaults to "mp4". For example, episode id 42 with no extension
                // ends the path in "/42.mp4".
                controller.navigate("player?url=${Uri.encode("${model.host}/series/${model.username}/${model.password}/${episode.id}.${episode.containerExtension ?: "mp4"}")}")
            }
            // p1 is ignored here.
            13 -> { model.openCatchupGuide(); controller.navigate("epg") }
            14 -> {
                val catchup = p1 as LiveStream
                // Same rule as branch 10: a null or zero tvArchive makes the tap do nothing.
                if ((catchup.tvArchive ?: 0) > 0) {
                    model.setSelectedChannelIcon(catchup.streamIcon)
                    model.setSelectedChannelName(catchup.name)
                    model.fetchEpg(catchup.streamId, catchup.epgChannelId)
                    controller.navigate("epg")
                }
            }
            15 -> {
                val movie = p1 as Movie
                model.fetchMovieDetail(movie); controller.navigate("movie_detail")
            }
            16 -> {
                val channel = p1 as LiveStream
                model.loadLiveGroupOf(channel); model.prepareLivePlayback(channel)
                controller.navigate("player?url=${Uri.encode(model.liveUrlFor(channel.streamId, channel.directSource))}")
            }
            17 -> {
                val movie = p1 as Movie
                model.fetchMovieDetail(movie); controller.navigate("movie_detail")
            }
            else -> {
                // Covers id 18 and any higher id, so p1 must be a Series.
                val series = p1 as Series
                model.fetchSeriesDetail(series); controller.navigate("series_detail")
            }
        }
        return Unit
    }

}
