/*
 * Registers each of the app's string routes on a NavGraphBuilder when an instance is invoked as a
 * function, and binds each destination to the shared MainViewModel and NavHostController passed to
 * the constructor. Screens get the caller's State objects and focus requesters instead of creating
 * their own, so values such as the selected category or login license survive moving between
 * destinations. The login and activation routes share loginState: activation writes it and login
 * reads it to decide whether to offer a trial. Navigation calls elsewhere must use exactly these
 * route names, and the player route needs its url query argument.
 */
package app.zaldebex.player

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.activation.ActivationScreen
import app.zaldebex.player.ui.channels.LiveChannelsRoute
import app.zaldebex.player.ui.epg.EpgRoute
import app.zaldebex.player.ui.login.LoginScreen
import app.zaldebex.player.ui.main.MainMenuRoute
import app.zaldebex.player.ui.settings.ListManagementScreen
import app.zaldebex.player.ui.settings.SettingsScreen
import app.zaldebex.player.ui.vod.FilmsScreen
import app.zaldebex.player.ui.vod.MovieDetailScreen
import app.zaldebex.player.ui.vod.VodListScreen
import app.zaldebex.player.ui.series.SeriesDetailScreen
import app.zaldebex.player.ui.series.SeriesListScreen
import app.zaldebex.player.ui.series.SeriesScreen
import app.zaldebex.player.ui.playlist.PlaylistsScreen
import app.zaldebex.player.ui.search.SearchScreen
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.LicenseAccess
import app.zaldebex.player.utils.TrialAccess

/**
 * Builds the app's navigation graph: one destination per route, each handed
 * the shared view model, controller and the states its screen needs.
 */
internal class MainNavGraph(
    private val model: MainViewModel,
    private val controller: NavHostController,
    private val loginState: MutableState<LicenseAccess?>,
    private val loginError: MutableState<TrialAccess?>,
    private val onNavigate: (Screen) -> Unit,
    private val firstActionFocus: FocusRequester,
    private val isLandscape: Boolean,
    private val menuState: MutableState<Int>,
    private val activePlaylistId: State<*>,
    private val watchHistory: State<*>,
    private val showHomeBanner: State<*>,
    private val showContinueWatching: State<*>,
    private val showTopDocumentaries: State<*>,
    private val mainMenuFocus: FocusRequester,
    private val context: Context,
    private val categoryState: MutableState<Int?>,
    private val categoryFocus: FocusRequester,
    private val navOptions: NavOptions,
    private val filmsFocus: FocusRequester,
    private val seriesFocus: FocusRequester,
    private val activationManager: ActivationManager,
    private val playlistState: State<List<Playlist>>,
    private val currentDns: State<*>,
    private val networkBuffer: State<*>,
    private val liveStreamFormat: State<*>,
    private val playerEngine: State<*>,
    private val preferredSubtitleLang: State<*>
) : Function1<NavGraphBuilder, Unit> {
    /**
     * Each composable call only registers a route. Its lambda runs when that route is composed, so
     * state values like loginState.value are read at that moment, not when the graph is built.
     */
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        navGraphBuilder.composable(
            route = "splash",
        ) {
            StartupScreen()
        }
        navGraphBuilder.composable(
            route = "login",
        ) {
            // Read again on each recomposition. With no license, or an inactive one,
            // trialProposalAvailable below is true; only an active license hides the trial offer.
            val license = loginState.value
            // Only an active trial reports its remaining days
            val trialAccess = loginError.value?.takeIf { trial -> trial.isActive }
            // LoginScreen supplies username, password, accountName and serverAddress in that
            // order, but model.login takes accountName and serverAddress first. The order is
            // rearranged here, and the two trailing nulls fill the remaining parameters.
            LoginScreen(
                onLogin = { username, password, accountName, serverAddress ->
                    model.login(accountName, serverAddress, username, password, null, null) { success ->
                        // Navigation to "main_menu" happens only on success.
                        if (success) controller.navigate("main_menu")
                    }
                },
                onSkip = { RouteNavigationAction(controller, 10)() },
                onOpenSettings = { RouteNavigationAction(controller, 11)() },
                trialProposalAvailable = !(license != null && license.isActive),
                trialRemainingDays = trialAccess?.remainingDays,
            )
        }
        navGraphBuilder.composable(
            route = "main_menu",
        ) {
            // The home screen.
            MainMenuRoute(
                model,
                onNavigate,
                controller,
                firstActionFocus,
                isLandscape,
                activePlaylistId,
                watchHistory,
                showHomeBanner,
                showContinueWatching,
                mainMenuFocus,
            )
        }
        navGraphBuilder.composable(
            route = "films",
        ) {
            // Films and series receive the same categoryState and menuState objects, so a value
            // set on one screen is still there when the other opens.
            FilmsScreen(model, categoryState, filmsFocus, controller, menuState)
        }
        navGraphBuilder.composable(
            route = "vod_list",
        ) {
            VodListScreen(model, controller)
        }
        navGraphBuilder.composable(
            route = "movie_detail",
        ) {
            MovieDetailScreen(model, controller)
        }
        navGraphBuilder.composable(
            route = "series",
        ) {
            SeriesScreen(model, categoryState, seriesFocus, controller, menuState)
        }
        navGraphBuilder.composable(
            route = "series_list",
        ) {
            SeriesListScreen(model, controller)
        }
        navGraphBuilder.composable(
            route = "series_detail",
        ) {
            // The watch history is also given to the main menu, and the player reads the same
            // view-model history, so all three work from the same history.
            SeriesDetailScreen(model, controller, watchHistory)
        }
        // This destination and "channels" receive identical arguments, so both routes render the
        // same LiveChannelsRoute.
        navGraphBuilder.composable(
            route = "categories",
        ) {
            LiveChannelsRoute(model, controller)
        }
        navGraphBuilder.composable(
            route = "channels",
        ) {
            LiveChannelsRoute(model, controller)
        }
        navGraphBuilder.composable(
            route = "epg",
        ) {
            // The catch-up guide.
            EpgRoute(model, controller)
        }
        // playlistState and activationManager are the same instances the activation route uses, so
        // changes made there show up here.
        navGraphBuilder.composable(
            route = "playlists",
        ) {
            PlaylistsScreen(model, context, controller, activationManager, playlistState)
        }
        navGraphBuilder.composable(
            route = "search",
        ) {
            // The query goes through the search handler, a result opens through the shared click
            // handler.
            SearchScreen(
                model.searchQuery,
                { query -> ViewModelArgumentAction(model, 3)(query) },
                model.searchResultsChannels,
                model.searchResultsMovies,
                model.searchResultsSeries,
                model.isSearchIndexing,
                { channel -> OpenItemAction(model, controller, 16)(channel) },
                { movie -> OpenItemAction(model, controller, 17)(movie) },
                { series -> OpenItemAction(model, controller, 18)(series) },
            )
        }
        navGraphBuilder.composable(
            route = "activation",
        ) {
            // The new license is stored before any navigation so the login screen sees it on
            // return. The back stack is popped only for an active license; otherwise the user
            // stays on this screen.
            ActivationScreen(
                activationManager,
                onActivationChanged = { license ->
                    loginState.value = license
                    if (license.isActive) controller.popBackStack()
                },
                onBack = { RouteNavigationAction(controller, 9)() },
            )
        }
        navGraphBuilder.composable(
            route = "settings",
        ) {
            // The casts are needed because the constructor stores these states as State<*>.
            // Generic types are erased, so the casts are not checked at runtime: callers must pass
            // states holding String values, or String? for the subtitle language.
            @Suppress("UNCHECKED_CAST")
            SettingsScreen(
                model,
                controller,
                currentDns as State<String>,
                networkBuffer as State<String>,
                liveStreamFormat as State<String>,
                playerEngine as State<String>,
                preferredSubtitleLang as State<String?>,
            )
        }
        navGraphBuilder.composable(
            route = "list_management",
        ) {
            ListManagementScreen(model)
        }
        // The argument name must match the {url} placeholder in the player route, so a call like
        // navigate("player?url=...") fills it.
        val listOf = listOf(
            navArgument("url") { type = NavType.StringType }
        )
        navGraphBuilder.composable(
            route = "player?url={url}",
            arguments = listOf,
        ) { entry ->
            // The player: the watch history, parental flag and images come from the view model.
            val watchHistory = model.watchHistory.collectAsState()
            // remember copies the flag once, when this entry first composes. Later changes to
            // model.parentalControlEnabled do not reach this state while the player stays on
            // screen.
            val parentalEnabled = remember { mutableStateOf(model.parentalControlEnabled.value) }
            // orEmpty turns a missing image URL into a String, so the state is never null.
            val posterUrl = remember { mutableStateOf(model.playbackImageUrl.orEmpty()) }
            // PlayerScreenContent returns a function that is then called with this composable
            // scope and the back stack entry, whose arguments hold the url.
            PlayerScreenContent(model, context, controller, watchHistory, parentalEnabled, posterUrl, posterUrl, posterUrl)(this, entry)
        }
    }
}
