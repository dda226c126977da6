/*
 * Drives the Séries screens of the navigation graph in a Robolectric activity, using a view model
 * logged in to a local ProviderServer, by clicking rows and checking the visible text and
 * navigation state. The first test builds the graph from MainNavGraph with hand-filled placeholder
 * states. It walks category, sort, season and episode choice, then saved progress, then playback
 * arguments and finally favourites. The second test builds it from appRoutes with a password
 * holding & and %, and checks the episode and film URLs handed to the player. The player route is
 * an empty composable, so navigating to it can be observed without starting playback.
 */
package app.zaldebex.player.ui.series

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.zaldebex.player.ComposeTree
import app.zaldebex.player.appRoutes
import app.zaldebex.player.loggedInModel
import app.zaldebex.player.MainNavGraph
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.utils.ActivationManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.ProviderServer

/** The Séries routes of the graph, composed behind the gate with the app's view model, against the provider stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h2400dp")
class SeriesScreenTest {
    /**
     * A new server for each test instance; stop closes it after every test so it does not outlive
     * the test.
     */
    private val provider = ProviderServer()

    @After
    fun stop() = provider.close()

    /**
     * Only these strings count as series titles; shown() keeps them in on-screen order and ignores
     * every other label.
     */
    private val titles = setOf("Arcanes du nord", "Brume", "Les Gardiens du phare", "Pixel et Compagnie")

    @Test
    fun categorySortsSeasonsEpisodesPlayResumeAndFavourite() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val settings = AppSettings(activity)
        // Written before the view model is built from these settings.
        runBlocking { settings.setCheckUpdates(false) }
        val vm = activity.loggedInModel(provider, settings)
        // Waits until the series categories have loaded, so the screen is not composed over an
        // empty catalogue.
        assertTrue(ComposeTree.settle { vm.seriesCategories.isNotEmpty() })
        lateinit var nav: NavHostController
        // A single untyped state object passed to every MainNavGraph parameter that accepts it.
        val any = mutableStateOf<Any?>(null)
        activity.setContent {
            // Assigned during composition so the test can read the back stack from outside; it
            // must not be read before setContent has composed.
            nav = rememberNavController()
            // The graph's watchHistory is the view model's watch history, as NavContent hands it.
            val history = vm.watchHistory.collectAsState()
            NavHost(nav, "series") {
                // MainNavGraph returns a builder that (this) applies to the NavHost's graph; the
                // positional arguments must follow its signature.
                MainNavGraph(vm, nav, mutableStateOf(null), mutableStateOf(null), {}, FocusRequester(), false, mutableStateOf(0), any, history, any, any, any,
                    FocusRequester(), activity, mutableStateOf(null), FocusRequester(), NavOptions.Builder().build(), FocusRequester(), FocusRequester(),
                    ActivationManager(activity), mutableStateOf(emptyList()), any, any, any, any, any)(this)
                // The player destination draws nothing, so its arrival is checked through nav
                // rather than through text.
                composable("player?url={url}") {}
            }
        }
        // Collects every visible text in tree order, which is why filtering keeps the on-screen
        // order.
        fun texts() = ComposeTree.texts(activity)
        fun shown() = texts().filter { it in titles }

        // 🕒 RÉCENTS comes first (last modified first); a category lists its series and each sort orders them.
        assertTrue(ComposeTree.settle { shown() == listOf("Brume", "Pixel et Compagnie", "Les Gardiens du phare", "Arcanes du nord") })
        ComposeTree.click(activity, "SÉRIES | DRAME")
        // DRAME holds three of the four series; Pixel et Compagnie is not in it.
        assertTrue(ComposeTree.settle { shown() == listOf("Brume", "Les Gardiens du phare", "Arcanes du nord") })
        // Sorts reorder the chosen category in place; DRAME stays selected through both clicks.
        ComposeTree.click(activity, "Récent")
        assertTrue(ComposeTree.settle { shown() == listOf("Arcanes du nord", "Brume", "Les Gardiens du phare") })
        ComposeTree.click(activity, "A-Z")
        assertTrue(ComposeTree.settle { shown() == listOf("Les Gardiens du phare", "Brume", "Arcanes du nord") })

        // The detail lists the seasons and the chosen season's episodes; a saved position (as the
        // player saves it) shows its episode as started.
        val url = "${provider.baseUrl}/series/demo/demo123/30102.mp4"
        // Saves 60 000 of 240 000 ms for season 1, episode 2 of series 301, under the same URL the
        // episode will play. It is saved before the detail opens so the screen shows it on
        // arrival: 60 000 / 240 000 = 0.25, the value expected below.
        runBlocking { settings.saveWatchProgress(WatchHistoryItem(url, "Tempête", null, 60_000, 240_000, seriesId = 301, seasonNumber = 1, episodeNumber = 2)) }
        ComposeTree.click(activity, "Les Gardiens du phare")
        assertTrue(ComposeTree.settle { texts().containsAll(listOf("Saison 1", "Saison 2", "E01 · La relève", "E02 · Tempête")) })
        // Reads every progress bar's range, drops indeterminate loading spinners and keeps the
        // current values; a single 0.25 means only E02 shows progress.
        fun progress() = ComposeTree.nodes(activity).mapNotNull { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) }
            .filter { it != ProgressBarRangeInfo.Indeterminate }.map { it.current }
        assertTrue(ComposeTree.settle { progress() == listOf(0.25f) })
        ComposeTree.click(activity, "Saison 2")
        // Season 2's episodes replace season 1's rather than adding to them.
        assertTrue(ComposeTree.settle { "E01 · Le retour" in texts() && "E02 · Tempête" !in texts() })
        ComposeTree.click(activity, "Saison 1")
        assertTrue(ComposeTree.settle { "E02 · Tempête" in texts() })

        // Playing it opens the player route on its URL with no start position of its own, so the
        // player resumes from the history entry of that URL.
        ComposeTree.click(activity, "E02 · Tempête")
        assertTrue(ComposeTree.settle { nav.currentDestination?.route == "player?url={url}" })
        assertEquals(url, nav.currentBackStackEntry?.arguments?.getString("url"))
        // A start position of 0 means navigation sets none of its own, while the series, season
        // and episode fields come from the clicked episode. toLong lets the mixed fields be
        // compared in one list.
        assertEquals(listOf(0L, 301L, 1L, 2L), listOf(vm.playbackStartPositionMs, vm.playbackSeriesId?.toLong(), vm.playbackSeasonNumber?.toLong(), vm.playbackEpisodeNumber?.toLong()))
        // Starting playback leaves the saved position unchanged.
        assertEquals(60_000L, vm.watchHistory.value.single { it.url == url }.positionMs)
        // Back from the player to the detail screen, where the favourite button is.
        nav.popBackStack()

        // A favourite series is listed under ★ FAVORIS.
        assertTrue(ComposeTree.settle { "AJOUTER AUX FAVORIS" in texts() })
        ComposeTree.click(activity, "AJOUTER AUX FAVORIS")
        assertTrue(ComposeTree.settle { "RETIRER DES FAVORIS" in texts() })
        // Back from the detail to the list, where the favourites category appears once a favourite
        // exists.
        nav.popBackStack()
        assertTrue(ComposeTree.settle { "★ FAVORIS" in texts() })
        ComposeTree.click(activity, "★ FAVORIS")
        assertTrue(ComposeTree.settle { shown() == listOf("Les Gardiens du phare") })
    }
}

/** A password holding characters that a route query reserves (& and %) reaches the player whole. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h2400dp")
class PasswordInPlayerUrlTest {
    private val provider = ProviderServer()

    @After
    fun stop() = provider.close()

    @Test
    fun anEpisodeAndAFilmPlayWithTheWholePassword() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val settings = AppSettings(activity)
        runBlocking { settings.setCheckUpdates(false) }
        // The login whose password must come back unchanged in both player URLs.
        val vm = activity.loggedInModel(provider, settings, "lecteur", "pass&50%")
        assertTrue(ComposeTree.settle { vm.seriesCategories.isNotEmpty() })
        lateinit var nav: NavHostController
        activity.setContent {
            nav = rememberNavController()
            NavHost(nav, "series") {
                // The app's own route set, rather than the hand-filled MainNavGraph call above.
                appRoutes(vm, nav, activity)
                composable("player?url={url}") {}
            }
        }
        // Null unless the top entry is the player route, so waiting on it waits for the navigation
        // itself.
        fun played() = nav.currentBackStackEntry?.takeIf { it.destination.route == "player?url={url}" }?.arguments?.getString("url")

        assertTrue(ComposeTree.settle { "Les Gardiens du phare" in ComposeTree.texts(activity) })
        ComposeTree.click(activity, "Les Gardiens du phare")
        assertTrue(ComposeTree.settle { "E02 · Tempête" in ComposeTree.texts(activity) })
        ComposeTree.click(activity, "E02 · Tempête")
        assertTrue(ComposeTree.settle { played() != null })
        // An exact comparison: any encoding left in the argument, or a cut at &, would make the
        // strings differ.
        assertEquals("${provider.baseUrl}/series/lecteur/pass&50%/30102.mp4", played())

        nav.navigate("films")
        assertTrue(ComposeTree.settle { "Course contre la nuit" in ComposeTree.texts(activity) })
        ComposeTree.click(activity, "Course contre la nuit")
        assertTrue(ComposeTree.settle { "LECTURE" in ComposeTree.texts(activity) })
        ComposeTree.click(activity, "LECTURE")
        // Waits for a movie URL in particular, so the earlier episode entry cannot satisfy the
        // wait.
        assertTrue(ComposeTree.settle { played()?.contains("/movie/") == true })
        assertEquals("${provider.baseUrl}/movie/lecteur/pass&50%/202.mkv", played())
    }
}
