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
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.utils.ActivationManager

/**
 * Builds the app's navigation graph: one destination per route, each handed
 * the shared view model, controller and the states its screen needs.
 */
internal class MainNavGraph(
    private val model: MainViewModel,
    private val controller: NavHostController,
    private val loginState: MutableState<String>,
    private val loginError: MutableState<String?>,
    private val onNavigate: Function1<*, Unit>,
    private val loginFocus: FocusRequester,
    private val flag: Boolean,
    private val menuState: MutableState<Int>,
    private val filmState: State<*>,
    private val seriesState: State<*>,
    private val listState: State<*>,
    private val searchState: State<*>,
    private val channelState: State<*>,
    private val mainMenuFocus: FocusRequester,
    private val context: Context,
    private val categoryState: MutableState<Int?>,
    private val categoryFocus: FocusRequester,
    private val navOptions: NavOptions,
    private val filmsFocus: FocusRequester,
    private val seriesFocus: FocusRequester,
    private val activationManager: ActivationManager,
    private val playlistState: MutableState<List<String>>,
    private val settingsState: State<Array<String>>,
    private val settingsOptions: State<*>,
    private val settingsFlag: State<*>,
    private val settingsValue: State<*>,
    private val settingsToggle: State<*>
) : Function1<NavGraphBuilder, Unit> {
    /**
     * Each route string registered here must match the navigate() calls exactly, because a route
     * that isn't registered has no destination to open.
     */
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        navGraphBuilder.composable(
            route = "splash",
        ) {
            SplashScreen()
        }
        navGraphBuilder.composable(
            route = "login",
        ) {
            LoginScreen(model, controller, loginState, loginError)
        }
        navGraphBuilder.composable(
            route = "main_menu",
        ) {
            // menuState is shared with the categories, films, series and player screens, so a
            // change made by any of them is seen by the rest.
            MainMenuScreen(
                model,
                onNavigate,
                controller,
                loginFocus,
                flag,
                menuState,
                filmState,
                seriesState,
                listState,
                searchState,
                channelState,
                mainMenuFocus,
            )
        }
        navGraphBuilder.composable(
            route = "search",
        ) {
            SearchScreen(model, controller)
        }
        navGraphBuilder.composable(
            route = "categories",
        ) {
            // categoryState is the same instance handed to the films and series screens, so a
            // category picked here is what those screens read.
            CategoriesScreen(model, context, controller, categoryState, categoryFocus, navOptions, menuState)
        }
        navGraphBuilder.composable(
            route = "films",
        ) {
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
            // seriesState is also given to the main menu and the player, so all three work from
            // the same series state.
            SeriesDetailScreen(model, controller, seriesState)
        }
        navGraphBuilder.composable(
            route = "channels",
        ) {
            ChannelsScreen(model, controller)
        }
        navGraphBuilder.composable(
            route = "playlists",
        ) {
            // playlistState is held by the graph rather than the screen, so its list outlives
            // leaving and returning to this route.
            PlaylistsScreen(model, context, controller, activationManager, playlistState)
        }
        navGraphBuilder.composable(
            route = "activation",
        ) {
            // loginState is the same instance the login screen edits, so both screens see one
            // value.
            ActivationScreen(activationManager, controller, loginState)
        }
        navGraphBuilder.composable(
            route = "settings",
        ) {
            SettingsScreen(
                model,
                controller,
                settingsState,
                settingsOptions,
                settingsFlag,
                settingsValue,
                settingsToggle,
            )
        }
        navGraphBuilder.composable(
            route = "list_management",
        ) {
            ListManagementScreen(model)
        }
        navGraphBuilder.composable(
            route = "epg",
        ) {
            EpgScreen(model, controller)
        }
        // This is the only destination that declares arguments. Every other route is matched by
        // its bare name alone.
        val listOf = listOf(
            navArgument("url") { type = NavType.StringType }
        )
        // The url travels inside the route string, so callers must URI-encode it. Otherwise
        // characters such as & or ? in the stream address would be read as route delimiters.
        navGraphBuilder.composable(
            route = "player?url={url}",
            arguments = listOf,
        ) { entry ->
            PlayerScreen(
                entry.arguments?.getString("url"),
                model,
                context,
                controller,
                seriesState,
                menuState,
                settingsToggle,
                settingsOptions,
                settingsValue,
            )
        }
    }
}
