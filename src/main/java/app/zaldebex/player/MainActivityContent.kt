/*
 * Supplies the Compose pieces of the main screen: one callable class whose classId picks which of
 * nine bodies runs, and the VOD, series and playlist destinations of the navigation graph. Each
 * MainActivityContent holds up to three captured values and, when invoked, usually gets a composer
 * and change flags, which invokeComposable uses to run a composable body. Case 3 instead gets a
 * playlist and a result callback. The routes read catalogue state from MainViewModel and hand
 * screens callbacks that write back to the model or to shared MutableStates such as
 * navBarVisibility and parentalMode.
 */
package app.zaldebex.player

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.main.ContinueWatchingDialog
import app.zaldebex.player.ui.search.SearchItem
import app.zaldebex.player.ui.series.SeriesItem
import app.zaldebex.player.ui.vod.VodItem
import app.zaldebex.player.utils.ZaldebexRelease
import android.content.Context
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.playlist.PlaylistScreen
import app.zaldebex.player.ui.series.SeriesScreen
import app.zaldebex.player.ui.vod.VodScreen
import app.zaldebex.player.utils.ActivationManager

/**
 * The three captured values are cast back to the types that the branch chosen by classId expects,
 * so a mismatched pairing fails with a ClassCastException on invoke, not at construction.
 */
class MainActivityContent(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val classId: Int,
) : (Any?, Any?) -> Unit {

    /**
     * The callable passed here is stored as third, and the extra Int is dropped.
     */
    constructor(first: Any?, second: Any?, function: Function<*>, unused: Int, classId: Int) :
        this(first, second, function, classId)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        // Any classId outside 0 to 7 falls into the final else branch and renders a VodItem.
        when (classId) {
            // Bottom bar with a single Home button, shown only on some routes.
            0->
            {
                val currentDestinationRoute = first as String?
                val navController = second as NavHostController
                // May be null, in which case navigate uses no extra options.
                val navOptionsHome = third as NavOptions?
                val composer2 = p1 as Composer
                // When the low two bits of the flags equal 2 and the composer reports skipping,
                // the previous output is kept and the body is not re-run; cases 2 and 5 use the
                // same test.
                if (((p2 as Int) and 3) == 2 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else composer2.invokeComposable {
                    // Applies only to the Live route while the screen is wider than it is tall;
                    // for example 800 by 400 dp hides the bar, while 400 by 800 dp leaves it to
                    // the route tests.
                    val isLandscape = currentDestinationRoute == Screen.Live.route
                        && LocalConfiguration.current.let { it.screenWidthDp > it.screenHeightDp }
                    // The bar is hidden for a null route, landscape Live, any route starting with
                    // "player", and Home, splash or login; a route such as "vod_hub" shows it.
                    if (currentDestinationRoute != null
                        && !isLandscape
                        && !currentDestinationRoute.startsWith("player")
                        && currentDestinationRoute !in setOf(Screen.Home.route, "splash", "login")
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            TextButton(
                                onClick = { navController.navigate(Screen.Home.route, navOptionsHome) }
                            ) { Icon(Icons.Filled.Home, contentDescription = null) }
                        }
                    }
                }
            }
            // No skip test here, so the bottom navigation is recomposed on every invoke.
            1->
            {
                val items = first as List<Nothing>
                val currentDestination = second as NavDestination?
                val onNavigate = third as (Any?) -> Unit
                (p1 as Composer).invokeComposable { MobileBottomNavigation(items, currentDestination, onNavigate) }
            }
            // Update dialog body: the same texts switch from the offer to download progress once a
            // progress value exists.
            2->
            {
                val update = first as ZaldebexRelease
                val downloadProgress = second as State<Int?>
                val downloadError = third as State<String?>
                val composer2 = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else composer2.invokeComposable {
                    Column {
                        Text(
                            if (downloadProgress.value != null) "Téléchargement en cours..."
                            else "Une nouvelle version ZALDEBEX (${update.versionName}) est disponible. Voulez-vous la télécharger ?"
                        )
                        if (downloadProgress.value != null) {
                            Spacer(Modifier.height(16.dp))
                            // Progress is a percentage, so a value of 45 draws the bar at 0.45 and
                            // labels it "45%".
                            LinearProgressIndicator(
                                progress = downloadProgress.value!! / 100f,
                                modifier = Modifier.fillMaxWidth(),
                            )
                            Text("${downloadProgress.value}%", modifier = Modifier.align(Alignment.End))
                        }

                        // An error is shown under the message or the progress bar, independently
                        // of whether a download is running.
                        if (downloadError.value != null) {
                            Spacer(Modifier.height(12.dp))
                            Text(downloadError.value!!, color = MaterialTheme.colorScheme.error)
                        }
                    }
                }
            }
            // Unlike the other branches, this one takes a playlist and a Boolean callback as its
            // two arguments and renders nothing.
            3->
            {
                val model = first as MainViewModel
                val navController = second as NavHostController
                val playlist = p1 as Playlist
                val onResult = p2 as (Boolean) -> Unit
                model.login(
                        playlist.name,
                        playlist.host,
                        playlist.user,
                        playlist.pass,
                        playlist.liveStreamProxyBaseUrl,
                        playlist.managedPlaylistId,
                ) { success ->
                    onResult(success)
                    // onResult runs first for both outcomes, and the Home navigation happens only
                    // on success, so a failed login leaves the current screen in place.
                    if (success) navController.navigate(Screen.Home.route)
                }
            }
            4->
            {
                val entries = first as List<Nothing>
                val onDismiss = second as () -> Unit
                val onSelect = third as (Any?) -> Unit
                (p1 as Composer).invokeComposable { ContinueWatchingDialog(entries, onDismiss, onSelect) }
            }
            5->
            {
                // Confirm button of a dialog: it passes the playlist on, then sets the shared
                // dialog flag to false so the dialog closes.
                val onConfirm = first as (Playlist) -> Unit
                val playlist = second as Playlist
                val dialogState = third as MutableState<Boolean>
                val composer2 = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else composer2.invokeComposable {
                    TextButton(
                        onClick = {
                            onConfirm(playlist)
                            dialogState.value = false
                        }
                    ) { Text("OK") }
                }
            }
            6->
            {
                // This branch and the two below have no skip test and just forward their captured
                // values to one item composable.
                val title = first as String
                val subtitle = second as String
                val onClick = third as () -> Unit
                (p1 as Composer).invokeComposable { SearchItem(title, subtitle, onClick) }
            }
            7->
            {
                val series = first as Series
                val modifier = second as Modifier
                val onClick = third as () -> Unit
                (p1 as Composer).invokeComposable { SeriesItem(series, modifier, onClick) }
            }
            else -> {
                val movie = first as Movie
                val modifier = second as Modifier
                val onClick = third as () -> Unit
                (p1 as Composer).invokeComposable { VodItem(movie, modifier, onClick) }
            }
        }
    }
}

/**
 * Runs a composable body with the composer that this compiled-form lambda is handed (its p1): the
 * compiled form of a composable lambda is a function of the composer and the change flags.
 */
@Suppress("UNCHECKED_CAST")
private fun Composer.invokeComposable(content: @Composable () -> Unit) = (content as (Composer, Int) -> Unit)(this, 1)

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
    // The LaunchedEffect is keyed on the VOD count, so it reruns each time that count changes and
    // reports a missing count as 0.
    composable("vod_hub") {
        LaunchedEffect(model.catalogCounts["vod"]) {
            model.onCountsLoaded("vod", model.catalogCounts["vod"] ?: 0)
        }
        // Collecting the flow as state recomposes this destination whenever the hidden-category
        // list changes.
        val hiddenCats   by model.hiddenCategories.collectAsState()
        // Read here so that a parental-mode change is part of the remember key below and forces
        // the list to be rebuilt.
        val isParental   = parentalMode.value
        // Catégories virtuelles en tête, puis les catégories non masquées
        // (hors catégories adultes en mode parental).
        val groceryList = remember(model.vodCategories, hiddenCats, isParental) {
            // Keeps a category only if no hidden entry has the same categoryId and, in parental
            // mode, isParentalCategory rejects its name; with A, hidden B and parental C, only A
            // survives.
            val filtered = model.vodCategories.filter { cat ->
                hiddenCats.none { it.categoryId == cat.categoryId } &&
                    (!parentalMode.value || !isParentalCategory(cat.categoryName))
            }
            // The two virtual entries, ids "-1" and "-2", are always prepended, even when every
            // real category is filtered out, so the example above yields FAVORIS, RÉCENTS, A.
            listOf(Category("-1", "★ FAVORIS", 0), Category("-2", "🕒 RÉCENTS", 0)) + filtered
        }
        // Arguments are positional, so their order must match VodScreen's parameter list; one
        // callback hides the navigation bar and two others show it again.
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

    // Same layout as the VOD destination, built on the series categories, list, count and search
    // state.
    composable("series_hub") {
        LaunchedEffect(model.catalogCounts["series"]) {
            model.onCountsLoaded("series", model.catalogCounts["series"] ?: 0)
        }
        val hiddenCats   by model.hiddenCategories.collectAsState()
        val isParental   = parentalMode.value
        // Same filter and same virtual entries as the VOD list, keyed on the series categories.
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
        // Collected as state so that the screen recomposes to mark a different playlist once the
        // active id changes.
        val activePlaylistId = model.activePlaylistId.collectAsState().value
        // Add, update, refresh, sync and unlock all receive the application context, and
        // activation also receives the navigator, presumably so the model can move on after
        // switching playlists.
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
