/*
 * Routes view-model actions by branch number: most branches cast the argument and either call a
 * MainViewModel method or launch a suspending setter in viewModelScope, returning Unit. A few
 * branches return data instead: an episode label, a watched fraction, a stored plot or a live URL.
 * Channel-stepping branches find the current channel by rebuilding each stream's URL with
 * liveUrlFor and comparing strings, then call prepareLivePlayback before returning the new URL.
 * Any number above 28 falls to the category branch.
 */
package app.zaldebex.player

import androidx.lifecycle.viewModelScope
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.ui.MainViewModel
import kotlinx.coroutines.launch

/** View-model callbacks; [classId] selects which one runs. */
internal class MainViewModelCallback(
    private val viewModel: MainViewModel,
    private val classId: Int
) : (Any?) -> Any? {
    /**
     * The casts are unchecked, so each branch number must be paired with an argument of the
     * matching type.
     */
    override fun invoke(value: Any?): Any? {
        val vm = viewModel
        return when (classId) {
    0 -> { val s = value as LiveStream
                vm.toggleFavorite(s)
                Unit }
    1 -> {
                val s = value as String
                // The launched update runs after this call returns, and it is cancelled if the
                // view model is cleared.
                vm.viewModelScope.launch { vm.updateDns(s) }
                Unit
            }
    2 -> {
                val s = value as String
                vm.viewModelScope.launch { vm.updateDnsIptvEditor(s) }
                Unit
            }
    3 -> {
                val enabled = value as Boolean
                vm.viewModelScope.launch { vm.setRestoreLastRecallEnabled(enabled) }
                Unit
            }
    4 -> {
                val s = value as String
                vm.viewModelScope.launch { vm.updateDnsIptv(s) }
                Unit
            }
    5 -> {
                val enabled = value as Boolean
                if (!enabled) {
                    // The stored update result is dropped at once, before the launched save has
                    // run.
                    vm.updateAvailable = null
                }
                vm.viewModelScope.launch { vm.setAutoUpdateConfigNow(enabled) }
                Unit
            }
    6 -> {
                val checked = value as Boolean
                vm.viewModelScope.launch { vm.setAutoUpdateCheck(checked) }
                Unit
            }
    7 -> {
                val enabled = value as Boolean
                vm.viewModelScope.launch { vm.setAutoPausePlayback(enabled) }
                Unit
            }
    8 -> {
                val enabled = value as Boolean
                vm.viewModelScope.launch { vm.setFrameGrabAssist(enabled) }
                Unit
            }
    9 -> {
                val enabled = value as Boolean
                vm.viewModelScope.launch { vm.setVodSpeedThrottle(enabled) }
                Unit
            }
    10 -> {
                val ms = value as Float
                // The Float is truncated toward zero, so 1500.9 becomes 1500.
                vm.viewModelScope.launch { vm.setDefaultSkipMs(ms.toInt()) }
                Unit
            }
    11 -> {
                val s = value as String
                vm.viewModelScope.launch { vm.updateBackupDns(s) }
                Unit
            }
    12 -> {
                val s = value as String
                vm.viewModelScope.launch { vm.updateBackupDnsIptv(s) }
                Unit
            }
    13 -> {
                val s = value as String
                vm.viewModelScope.launch { vm.updateBackupDnsIptvEditor(s) }
                Unit
            }
    14 -> { val seriesId = value as String
                vm.fetchSeries(seriesId)
                Unit }
    // Entries lacking a season or an episode are skipped and the newest updatedAt wins; season 3
    // episode 7 gives "S03E07". With no match, the result is null.
    15 -> { val seriesId = value as Int
                // Label of the most recently watched episode of the series
        vm.watchHistory.value
            .filter { h -> h.seriesId == seriesId && h.seasonNumber != null && h.episodeNumber != null }
            .maxByOrNull { h -> h.updatedAt }
            ?.let { "S%02dE%02d".format(it.seasonNumber ?: 0, it.episodeNumber ?: 0) }
            }
    16 -> { val s = value as LiveStream
                vm.toggleFavorite(s)
                Unit }
    17 -> { val s = value as LiveStream
                vm.selectedChannelIcon = s.streamIcon
                vm.selectedChannelName = s.name
                vm.fetchEpg(streamId = s.streamId, epgChannelId = s.epgChannelId)
                Unit }
    18 -> { val seriesId = value as String
                vm.fetchVodStreams(seriesId)
                Unit }
    // For a URL ending "/movie/a/b/123.mkv", the last segment "123.mkv" loses its extension,
    // leaving 123 to match. Position 30000 ms of 120000 ms gives 0.25, and a zero duration or
    // position gives null.
    19 -> { val seriesId = value as Int
                // Watched fraction of a movie, matched by the id at the end of its URL
        vm.watchHistory.value
            .firstOrNull { h ->
                h.url.contains("/movie/", ignoreCase = true) &&
                    h.url
                        .substringAfterLast('/')
                        .substringBeforeLast('.')
                        .toIntOrNull() == seriesId
            }
            ?.takeIf { h -> h.durationMs > 0 && h.positionMs > 0 }
            ?.let { (it.positionMs.toFloat() / it.durationMs.toFloat()).coerceIn(0f, 1f) }
            }
    // Returns null when no plot has been stored for the id.
    20 -> vm.moviePlots[value as Int]
    21 -> { val movie = value as Movie
                 val id = movie.streamId
                // Skips the fetch when a plot is already cached or a fetch for this id is in
                // flight, so each id has at most one request from here at a time.
                if (!vm.moviePlots.containsKey(id) && id !in vm.moviePlotJobs) {
                    val r = vm.repository
                    if (r != null) {
                        // The id is marked before launching and unmarked in finally, so success,
                        // failure and cancellation all release it.
                        vm.moviePlotJobs.add(id)
                        vm.viewModelScope.launch {
                            try {
                                val plot = r.getMoviePlot(id)
                                // A null or blank plot is not cached, so a later request fetches
                                // again. A new map is assigned rather than the old one being
                                // changed.
                                if (!plot.isNullOrBlank()) vm.moviePlots = vm.moviePlots + (id to plot)
                            } catch (e: Exception) {
                                // A failed plot fetch is ignored; a later request retries.
                            } finally {
                                vm.moviePlotJobs.remove(id)
                            }
                        }
                    }
                }
                Unit }
    22 -> { val cat = value as Category
                vm.recordLiveCategoryUsage(cat.categoryId)
                vm.fetchStreams(cat.categoryId)
                Unit }
    23 -> { val s = value as LiveStream
                vm.selectedChannelIcon = s.streamIcon
                vm.selectedChannelName = s.name
                vm.fetchEpg(streamId = s.streamId, epgChannelId = s.epgChannelId)
                Unit }
    24 -> { val playlist = value as Playlist
                vm.viewModelScope.launch { vm.deletePlaylist(playlist) }
                Unit }
    // With five streams and the current one at index 4, (4 + 1) % 5 selects index 0. If the URL is
    // not found or the list is empty, the result is null before any modulo runs.
    25 -> { val url = value as String
                // Next channel, wrapping to the first
        vm.streams
            .indexOfFirst { s -> vm.liveUrlFor(s.streamId, s.directSource) == url }
            .takeIf { it != -1 }
            ?.let { vm.streams[(it + 1) % vm.streams.size] }
            ?.also { vm.prepareLivePlayback(it) }
            ?.let { vm.liveUrlFor(it.streamId, it.directSource) }
            }
    // With five streams and the current one at index 0, (0 - 1 + 5) % 5 selects index 4. Adding
    // the size keeps the operand non-negative.
    26 -> { val url = value as String
                // Previous channel, wrapping to the last
        vm.streams
            .indexOfFirst { s -> vm.liveUrlFor(s.streamId, s.directSource) == url }
            .takeIf { it != -1 }
            ?.let { vm.streams[(it - 1 + vm.streams.size) % vm.streams.size] }
            ?.also { vm.prepareLivePlayback(it) }
            ?.let { vm.liveUrlFor(it.streamId, it.directSource) }
            }
    27 -> { val idx = value as Int
                // The recall list only applies to the playlist it was recorded under; for any
                // other playlist the result is null.
                if (vm.recallPlaylistId != vm.currentPlaylistId.value) null
                else vm.recallHistory.getOrNull(idx)?.let { entry ->
            vm.liveUrlFor(entry.streamId, entry.directSource)
                .takeIf { it.isNotBlank() }
                ?.also {
                    // Playback is prepared only when the rebuilt URL is non-blank.
                    vm.prepareLivePlayback(
                        entry.streamId, entry.title, entry.imageUrl,
                        entry.directSource, entry.categoryId
                    )
                    // Load the channel's category if it is not in the current list
                    if (vm.streams.none { s -> s.streamId == entry.streamId }) {
                        // When the entry has no category id, nothing is fetched.
                        entry.categoryId?.let { vm.fetchStreams(it) }
                    }
                }
        } }
    28 -> { val idx = value as Int
                // An index outside the list returns null without preparing playback.
                vm.streams.getOrNull(idx)?.also { vm.prepareLivePlayback(it) }
                    ?.let { vm.liveUrlFor(it.streamId, it.directSource) } }
    else -> { val cat = value as Category
                // Does the same as branch 22 for every number not matched above.
                vm.recordLiveCategoryUsage(cat.categoryId)
                vm.fetchStreams(cat.categoryId)
                Unit }
}
    }
}
