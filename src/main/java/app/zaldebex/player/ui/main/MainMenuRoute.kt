package app.zaldebex.player.ui.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavHostController
import app.zaldebex.player.FixedArgumentAction
import app.zaldebex.player.OpenItemAction
import app.zaldebex.player.RouteNavigationAction
import app.zaldebex.player.Screen
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.isParentalCategory
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.utils.requestFocusSafely

/**
 * The Accueil tab ("main_menu"): collects the view model's home data, keeps the live categories
 * that are neither hidden nor parental, loads the top channels and the film rails, and hands it
 * all to MainMenuScreen with its callbacks.
 */
@Composable
fun MainMenuRoute(
    model: MainViewModel,
    onNavigate: (Screen) -> Unit,
    controller: NavHostController,
    firstActionFocus: FocusRequester,
    isLandscape: Boolean,
    activePlaylistId: State<*>,
    watchHistory: State<*>,
    showHomeBanner: State<*>,
    showContinueWatching: State<*>,
    mainMenuFocus: FocusRequester,
) {
    val liveCategoryUsage by model.liveCategoryUsage.collectAsState()
    val hiddenCategories by model.hiddenCategories.collectAsState()
    val parentalControlEnabled by model.parentalControlEnabled.collectAsState()
    val channelUsage by model.channelUsage.collectAsState()
    val showRecentMovies by model.showRecentMovies.collectAsState()
    val playlistId = activePlaylistId.value as Int?
    @Suppress("UNCHECKED_CAST")
    val history = watchHistory.value as List<WatchHistoryItem>

    // Categories that are neither hidden nor blocked by the parental filter.
    val visibleCategories = remember(model.categories, hiddenCategories, parentalControlEnabled) {
        model.categories.filter { category ->
            hiddenCategories.none { it.categoryId == category.categoryId } &&
                !(parentalControlEnabled && isParentalCategory(category.categoryName))
        }
    }
    // The top-channels block restarts, cancelling the running load, when the usage, the visible
    // categories or the playlist change.
    LaunchedEffect(channelUsage, visibleCategories, playlistId) {
        model.loadTopChannels(visibleCategories, channelUsage)
    }
    LaunchedEffect(playlistId, model.vodCategories) { model.loadHomeMovies() }

    // Usage of the current playlist, keyed without the "<playlist>:" prefix: with playlist 3,
    // "3:45" -> 7 gives 45 -> 7; keys of other playlists are dropped.
    val prefix = "$playlistId:"
    val channelCounts = remember(channelUsage, playlistId) {
        channelUsage.mapNotNull { (key, count) ->
            key.takeIf { it.startsWith(prefix) }?.removePrefix(prefix)?.toIntOrNull()?.let { it to count }
        }.toMap()
    }
    // The favourite live categories: the visible ones opened on this playlist, most opened first.
    val favoriteCategories = remember(liveCategoryUsage, visibleCategories, playlistId) {
        val opened = liveCategoryUsage.filterKeys { it.startsWith(prefix) }.mapKeys { (key, _) -> key.removePrefix(prefix) }
        visibleCategories.filter { (opened[it.categoryId] ?: 0) > 0 }.sortedByDescending { opened[it.categoryId] }
    }
    val recentMovies = if (showRecentMovies) model.latestFhdMovies else emptyList()
    val recentShelf = remember(recentMovies) { recentMovies.mapTo(ArrayList()) { ShelfItem(it.name ?: "", it.streamIcon ?: "") } }

    val play = remember(model, controller) { OpenItemAction(model, controller, 3) }
    val openMovie = remember(model, controller) { OpenItemAction(model, controller, 4) }
    val resume = remember(model, controller) { OpenItemAction(model, controller, 6) }
    MainMenuScreen(
        model.topChannels,
        recentShelf,
        if (showContinueWatching.value == true) history else emptyList(),
        // Nothing in the app lists libraries for the home yet, so that shelf stays hidden.
        emptyList(),
        model.latestFhdMovies,
        favoriteCategories,
        model.catalogCounts,
        showHomeBanner.value == true,
        false,
        model.isLoading,
        channelCounts,
        emptyMap(),
        showRecentMovies,
        { category ->
            model.selectLiveCategory(category)
            onNavigate(Screen.Live)
        },
        { RouteNavigationAction(controller, 4)() },
        { RouteNavigationAction(controller, 5)() },
        { RouteNavigationAction(controller, 6)() },
        { RouteNavigationAction(controller, 7)() },
        { model.refreshContent() },
        isLandscape,
        FixedArgumentAction(2, onNavigate),
        FixedArgumentAction(3, onNavigate),
        FixedArgumentAction(4, onNavigate),
        FixedArgumentAction(0, onNavigate),
        FixedArgumentAction(1, onNavigate),
        {},
        { stream -> play(stream) },
        { movie -> openMovie(movie) },
        { item -> recentShelf.indexOf(item).takeIf { it >= 0 }?.let { openMovie(recentMovies[it]) } },
        { item -> resume(item) },
        firstActionFocus,
        { mainMenuFocus.requestFocusSafely() },
    )
}
