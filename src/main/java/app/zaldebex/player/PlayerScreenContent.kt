/*
 * Bridges a navigation back-stack entry to the player screen: it reads the stream URL argument,
 * decides whether the stream is live, and picks a start position from the view model or watch
 * history. For live streams it builds the overlay data as parallel lists indexed like
 * model.streams (names, current EPG titles and favorite flags), plus the category groups, the
 * current index and favorite state. It then calls PlayerScreen, passing callbacks that send
 * saving, closing, zapping, category loading and favorite toggling back to MainViewModel or the
 * NavHostController.
 */
package app.zaldebex.player

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.LIVE_RECENT_GROUP_DEFAULT
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.player.PlayerScreen

/**
 * Holds the view model, context, nav controller and shared Compose states so that invoke can be
 * used as a navigation destination body; the states are read during composition, so changes to
 * them recompose the player.
 */
class PlayerScreenContent(
    private val model: MainViewModel,
    private val context: Context,
    private val controller: NavHostController,
    private val watchHistory: State<List<WatchHistoryItem>>,
    private val parentalEnabled: MutableState<Boolean>,
    private val posterUrlState: State<String>,
    private val backdropUrlState: State<String>,
    private val logoUrlState: State<String>,
) {
    /**
     * Recomputes the overlay lists on every recomposition from model state; only values wrapped in
     * remember survive until their keys change.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
                // A missing argument gives an empty URL, which matches none of the live markers,
                // so isLive is false.
                val streamUrl = entry.arguments?.getString("url") ?: ""
                // A URL counts as live if it contains /live/, or if it is an .m3u8 outside
                // /movie/, /series/ and /timeshift/; for example ".../live/u/p/5.ts" and
                // ".../hls/x.m3u8" are live, but ".../movie/u/p/9.m3u8" is not.
                val isLive = (streamUrl.contains("/live/", ignoreCase = true)
                        || (streamUrl.contains(".m3u8", ignoreCase = true)
                        && !streamUrl.contains("/movie/", ignoreCase = true)
                        && !streamUrl.contains("/series/", ignoreCase = true)
                        && !streamUrl.contains("/timeshift/", ignoreCase = true)))
                // The view model's position wins when it is positive; otherwise the history entry
                // with this exact URL is used, then 0. For example, with 0 in the model and 120000
                // in history, playback starts at 120000 ms. It is keyed on the URL, so a history
                // update during playback does not move the start.
                val startPosition = remember(streamUrl) {
                    model.playbackStartPositionMs.takeIf { it > 0L }
                        ?: watchHistory.value.find { it.url == streamUrl }?.positionMs
                        ?: 0L
                }
                // Title and image are captured once per URL, so the save callback keeps the values
                // from when playback opened even after the title callback changes
                // model.playbackTitle.
                val title = remember(streamUrl) { model.playbackTitle }
                val imageUrl = remember(streamUrl) { model.playbackImageUrl }

                // Channel list and EPG data for the live overlay
                val hiddenCategories by model.hiddenCategories.collectAsState()
                val favoriteStreams by model.favorites.collectAsState()
                // A set makes the per-row favorite checks below constant time; it is rebuilt only
                // when the favorites list changes.
                val favoriteIds = remember(favoriteStreams) { favoriteStreams.map { it.streamId }.toSet() }
                val liveOverlayTextScale by model.liveOverlayTextScale.collectAsState()
                // Uses the application context so the settings object does not hold the activity,
                // and remembers it so it is not recreated on every recomposition.
                val appSettings = remember(context) { AppSettings(context.applicationContext) }
                val liveRecentGroupEnabled by appSettings.liveRecentGroupEnabled.collectAsState(
                    initial = LIVE_RECENT_GROUP_DEFAULT,
                )
                // Synthetic live groups (favorites, then recents) followed by the visible categories.
                val categories = remember(
                    model.categories,
                    hiddenCategories,
                    favoriteStreams,
                    parentalEnabled.value,
                    liveRecentGroupEnabled,
                ) {
                    buildList {
                        // Favorites get id "-1" and only appear when at least one favorite exists;
                        // the category callback below routes "-1" to loadFavoritesAsStreams.
                        if (favoriteStreams.isNotEmpty()) add(Category("-1", "⭐ FAVORIS", 0))
                        // Recents get id "-2", which the category callback routes to
                        // loadRecentsAsStreams.
                        if (liveRecentGroupEnabled) add(Category("-2", "🕒 RÉCENTS", 0))
                        // A category is dropped if its id is hidden or, while parental control is
                        // on, if isParentalCategory matches its name.
                        addAll(
                            model.categories.filter { cat ->
                                hiddenCategories.none { it.categoryId == cat.categoryId } &&
                                    (!parentalEnabled.value || !isParentalCategory(cat.categoryName))
                            }
                        )
                    }
                }
                val posterUrl by posterUrlState
                val backdropUrl by backdropUrlState
                val logoUrl by logoUrlState
                // Read without remember, so track or channel changes that set playbackTitle show
                // on the next recomposition.
                val currentTitle = model.playbackTitle
                // Recall history is only shown for the playlist it was recorded in.
                val liveRecallHistory = if (model.recallPlaylistId == model.currentPlaylistId.value) {
                    // Only titles are passed; playRecallChannel later receives one of these titles
                    // back.
                    model.recallHistory.map { it.title }
                } else {
                    emptyList()
                }
                val liveStreamNames = if (isLive) model.streams.map { it.name } else emptyList()
                // Current EPG title per stream, null when blank.
                val liveEpgProgramTitles = if (isLive) {
                    // Kept at the same index as model.streams so the overlay can line up names,
                    // EPG titles and favorite flags by row.
                    model.streams.map { stream ->
                        MainViewModel.decodeEpgText(model.currentEpgMap[stream.streamId]?.title).takeIf { it.isNotBlank() }
                    }
                } else {
                    emptyList()
                }
                // Favorite membership per stream row.
                val liveFavFlags = if (isLive) model.streams.map { it.streamId in favoriteIds } else emptyList()
                val liveOverlayCategories = if (isLive) categories else emptyList()

                val liveCategoryId = model.selectedLiveCategoryId
                val liveLoading = isLive && model.isLoading
                // Finds the playing row by rebuilding each stream's live URL and comparing it with
                // the current one; gives -1 when nothing matches or the stream is not live.
                val currentLiveIndex = if (isLive) {
                    model.streams.indexOfFirst { s ->
                        model.liveUrlFor(s.streamId, s.directSource) == streamUrl
                    }
                } else -1
                // False when no live stream id is set, because the null-safe let yields null.
                val currentVisibleInFav = isLive && model.playingLiveStreamId?.let { it in favoriteIds } == true

                PlayerScreen(
                    streamUrl,
                    isLive,
                    posterUrl,
                    backdropUrl,
                    logoUrl,
                    startPosition,
                    currentTitle,
                    { positionMs, durationMs ->
                        model.savePlaybackPosition(streamUrl, title, imageUrl, positionMs, durationMs)
                    },
                    {
                        // The view model is told about the close before the player destination is
                        // popped.
                        model.onPlaybackClosed(streamUrl)
                        controller.popBackStack()
                    },
                    { newTitle -> model.playbackTitle = newTitle },
                    { track -> model.onTrackChange(track) },
                    liveRecallHistory,
                    { recallTitle -> model.playRecallChannel(recallTitle) },
                    liveStreamNames,
                    liveEpgProgramTitles,
                    liveFavFlags,
                    liveOverlayCategories,
                    liveCategoryId,
                    liveLoading,
                    liveOverlayTextScale,
                    currentLiveIndex,
                    currentVisibleInFav,
                    null,
                    { idx -> model.playLiveStreamFromVisibleIndex(idx) },
                    { catId ->
                        when (catId) {
                            "-1" -> model.loadFavoritesAsStreams()
                            "-2" -> model.loadRecentsAsStreams()
                            else -> model.loadStreams(catId)
                        }
                    },
                    { idx ->
                        model.toggleFavoriteByIndex(idx, favoriteIds) { message ->
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        }
                    },
                    { controller.popBackStack() },
                    { streamId -> model.onLiveStreamFocused(streamId) },
                    { model.playNextLiveStream() },
                    { model.playPreviousLiveStream() },
                    { MainActivityActions(model, controller, "player?url={url}", 1)() as Boolean },
                )
    }
}
