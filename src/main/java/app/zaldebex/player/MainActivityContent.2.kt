package app.zaldebex.player

import android.content.Context
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.playlist.PlaylistScreen
import app.zaldebex.player.ui.series.SeriesScreen
import app.zaldebex.player.ui.vod.VodScreen
import app.zaldebex.player.utils.ActivationManager

/**
 * Routes VOD, séries et playlists de la navigation principale.
 */
internal fun NavGraphBuilder.mainContentRoutes(
    model: MainViewModel,
    activationManager: ActivationManager,
    appContext: Context,
    navigator: NavHostController,
    navBarFocus: FocusRequester,
    navBarVisibility: MutableState<Boolean>,
    parentalMode: MutableState<Boolean>,
    playlists: MutableState<List<Playlist>>
) {
    composable("vod_hub") {
        // Re-runs whenever the VOD count changes, including from null to a number. A missing count
        // is reported as 0.
        LaunchedEffect(model.catalogCounts["vod"]) {
            model.onCountsLoaded("vod", model.catalogCounts["vod"] ?: 0)
        }
        val hiddenCats   by model.hiddenCategories.collectAsState()
        // Read here so that toggling parental mode changes the remember key and rebuilds the list.
        // The filter below sees the same value at that moment.
        val isParental   = parentalMode.value
        // Catégories virtuelles en tête, puis les catégories non masquées
        // (hors catégories adultes en mode parental).
        val groceryList = remember(model.vodCategories, hiddenCats, isParental) {
            // A category is kept only if no hidden entry shares its id. In parental mode, names
            // matched by isParentalCategory are dropped too.
            val filtered = model.vodCategories.filter { cat ->
                hiddenCats.none { it.categoryId == cat.categoryId } &&
                    (!parentalMode.value || !isParentalCategory(cat.categoryName))
            }
            // The two virtual entries are always prepended, so the list holds at least two items
            // even when every real category is hidden or filtered out.
            listOf(Category("-1", "★ FAVORIS", 0), Category("-2", "🕒 RÉCENTS", 0)) + filtered
        }
        // Arguments are positional. One callback hides the navigation bar and two others show it
        // again, so their order must match the screen's parameters.
        VodScreen(
            model.vodStreams,
            groceryList,
            { category -> model.setSelectedVodCategory(category) },
            navBarVisibility.value,
            model.catalogCounts["vod"],
            { navBarVisibility.value = false },
            navBarFocus,
            { navBarVisibility.value = true },
            { navBarVisibility.value = true },
            { movie -> model.toggleFavoriteVod(movie) },
            { movie -> model.isDownloaded(movie) },
            { movie -> model.removeDownload(movie) },
            model.vodCatalogueSearch,
            model::searchVodCatalogue,
            { movie -> model.onVodClicked(movie, navigator) }
        )
    }

    composable("series_hub") {
        LaunchedEffect(model.catalogCounts["series"]) {
            model.onCountsLoaded("series", model.catalogCounts["series"] ?: 0)
        }
        val hiddenCats   by model.hiddenCategories.collectAsState()
        val isParental   = parentalMode.value
        // Same keys as the VOD route. Hiding a category or switching parental mode recomputes the
        // series list.
        val groceryList = remember(model.seriesCategories, hiddenCats, isParental) {
            val filtered = model.seriesCategories.filter { cat ->
                hiddenCats.none { it.categoryId == cat.categoryId } &&
                    (!parentalMode.value || !isParentalCategory(cat.categoryName))
            }
            listOf(Category("-1", "★ FAVORIS", 0), Category("-2", "🕒 RÉCENTS", 0)) + filtered
        }
        SeriesScreen(
            model.seriesList,
            groceryList,
            { category -> model.setSelectedSeriesCategory(category) },
            navBarVisibility.value,
            model.catalogCounts["series"],
            { navBarVisibility.value = false },
            navBarFocus,
            { navBarVisibility.value = true },
            { navBarVisibility.value = true },
            { series -> model.toggleFavoriteSeries(series) },
            model.seriesCatalogueSearch,
            model::searchSeriesCatalogue,
            { series -> model.onSeriesClicked(series, navigator) }
        )
    }

    composable("playlists") {
        // Collected as state so the screen recomposes when the active playlist changes.
        val activePlaylistId = model.activePlaylistId.collectAsState().value
        PlaylistScreen(
            playlists.value,
            model.managedLockedPlaylistCount,
            activePlaylistId,
            { name, url, username, password ->
                model.addPlaylist(appContext, name, url, username, password)
            },
            { id, name, url, username, password ->
                model.updatePlaylist(appContext, id, name, url, username, password)
            },
            { playlist -> model.deletePlaylist(playlist) },
            { playlist, forceRefresh ->
                model.activatePlaylist(appContext, playlist, forceRefresh, navigator)
            },
            { model.refreshPlaylists(appContext) },
            { model.syncManagedPlaylists(appContext, activationManager) },
            { code -> model.unlockManagedPlaylists(appContext, activationManager, code) }
        )
    }
}
