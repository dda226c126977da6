package app.zaldebex.player.ui

import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.repository.XtreamRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * The playlist, source and credentials are captured when the request starts, so results that
 * arrive late can be checked against whatever is current by then.
 */
private suspend fun MainViewModel.fetchStreamsBlock(
    categoryId: String,
    playlistAtRequest: Int?,
    sourceAtRequest: XtreamRepository?,
    userAtRequest: String,
    passwordAtRequest: String
) {
    try {
        val qualityOn = appSettings?.liveQualitySort?.first() == true
        // "-1" is the favorites list, which is never served from or put into the cache. Entries are
        // keyed by playlist too, so a list loaded for one playlist is never served for another.
        if (categoryId != "-1") {
            liveStreamsCache["$playlistAtRequest:$categoryId"]?.let { cached ->
                withContext(Dispatchers.Main) {
                    updateFromCache(playlistAtRequest, categoryId, cached, qualityOn)
                }
                // Returning here skips the network, but the finally block still clears the loading
                // state.
                return
            }
        }
        val streams = when (categoryId) {
            "-1" -> {
                val favs = playlistAtRequest?.let { pid -> playlistDao?.getFavorites(pid)?.first() }.orEmpty()
                    // Parental filter - hide favorites living in locked categories.
                    .filter { !MainViewModel.restricts(parentalLiveCategoryIds, it.categoryId) }
                // Order favorites by most-watched first.
                val usage = appSettings?.channelUsage?.first().orEmpty()
                // Usage keys are "playlistId:streamId". For example, "3:101"→5 sorts stream 101
                // ahead of unwatched favorites, which count as 0 and fall back to name order.
                val ordered = favs.sortedWith(
                    compareByDescending<FavoriteChannel> { usage["$playlistAtRequest:${it.streamId}"] ?: 0 }
                        .thenBy { it.name }
                )
                val currentIds = ordered.map { it.streamId }.toHashSet()
                // Scan results go into a copy first, so the shared cache changes only after the
                // playlist and source check below.
                val found = LinkedHashMap(favoriteLiveCache)
                // Rescan the live catalogue only when a favorite is neither cached nor known to be unavailable.
                if (!(found.keys + unavailableFavoriteIds).containsAll(currentIds) && sourceAtRequest != null) {
                    try {
                        sourceAtRequest.scanLiveStreams(userAtRequest, passwordAtRequest) { stream ->
                            if (stream.streamId in currentIds) {
                                found[stream.streamId] = stream
                            }
                        }
                        // The set is replaced only after a full scan succeeds. It then holds the
                        // favorites that scan did not find.
                        unavailableFavoriteIds.clear()
                        unavailableFavoriteIds.addAll(currentIds - found.keys)
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so the generic catch cannot swallow it.
                        throw e
                    } catch (e: Exception) {
                        // A failed scan keeps whatever the cache already had.
                    }
                }
                // Only keep the scan results if the playlist and source are still the current ones.
                if (currentPlaylistId.value == playlistAtRequest && repository === sourceAtRequest) {
                    favoriteLiveCache.putAll(found)
                }
                val numbers = favoriteChannelNumbers(ordered.map { it.streamId })
                ordered.map { fav ->
                    val stream = found[fav.streamId] ?: LiveStream(
                        0,
                        unavailableAwareName(fav),
                        "live",
                        fav.streamId,
                        fav.icon,
                        null,
                        null,
                        fav.categoryId,
                        null,
                        0,
                        null,
                        0
                    )
                    // The placeholder starts with num 0, and every row takes its favorite position
                    // number here.
                    stream.copy(num = numbers.getValue(fav.streamId))
                }
            }
            "-2" -> {
                // Scan all channels, keep the top 20 by stream_id.
                val newest = MainViewModel.Newest(20) { stream: LiveStream -> stream.streamId }
                repository?.scanLiveStreams(username, password) { ch ->
                    newest.add(ch)
                }
                newest.toList()
            }
            else -> {
                // Normal category GET - cache after.
                repository?.getStreams(
                    username, password, categoryId
                )
            }
        }
        // Cache every category except favorites, then display it.
        val list = streams ?: emptyList()
        if (categoryId != "-1") {
            liveStreamsCache["$playlistAtRequest:$categoryId"] = list
        }
        // The undecorated list is shown first, so the row fills without waiting for decoration.
        withContext(Dispatchers.Main) {
            updateFromCache(playlistAtRequest, categoryId, list, qualityOn)
        }
        val decorated = coroutineScope { decorateStreams(list) }
        withContext(Dispatchers.Main) {
            showDecoratedStreams(playlistAtRequest, categoryId, decorated)
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so it is not reported as a load error.
        throw e
    } catch (e: OutOfMemoryError) {
        // Free cached catalogue memory so the row stays interactive.
        releaseCatalogueMemory()
        withContext(Dispatchers.Main) {
            showStreamsOutOfMemory(categoryId)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            showStreamsError(categoryId, e)
        }
    } finally {
        // This also runs on cancellation and on the cache path, so loading always ends: NonCancellable
        // lets the switch to Main run in a cancelled coroutine.
        withContext(NonCancellable + Dispatchers.Main) {
            finishStreamsLoading(categoryId)
        }
    }
}
