package app.zaldebex.player.ui.search

import android.app.Application
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.rememberNavController
import app.zaldebex.player.ComposeTree
import app.zaldebex.player.MainActivity
import app.zaldebex.player.MainShell
import app.zaldebex.player.MainViewModelFactory
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.PlaylistDatabase
import app.zaldebex.player.data.local.dataStore
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.theme.ZaldeBexTheme
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.UpdateManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.LicenceServer
import stubs.ProviderServer
import java.time.Duration

/**
 * The search route behind the licence gate (MainShell composed directly, the gate never passed),
 * logged in to the provider stand-in. The routes a result opens belong to other jobs: plain test
 * destinations stand in for those not registered yet.
 */
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val provider = ProviderServer()
    private val licence = LicenceServer()
    private lateinit var nav: NavHostController
    private lateinit var model: MainViewModel
    private lateinit var activity: MainActivity

    @After
    fun stop() {
        provider.close()
        licence.close()
        // DataStore outlives the test in this class loader: the update check is the default again.
        runBlocking { AppSettings(RuntimeEnvironment.getApplication()).setCheckUpdates(true) }
    }

    /**
     * Each listed route missing from the graph gets an empty Compose destination under that route,
     * so navigating to it succeeds. Routes already in the graph are left as they are.
     */
    private fun standIns(controller: NavController) {
        val navigator = controller.navigatorProvider.getNavigator(ComposeNavigator::class.java)
        for (route in listOf("main_menu", "player?url={url}", "movie_detail", "series_detail")) {
            if (controller.graph.findNode(route) == null) {
                controller.graph.addDestination(ComposeNavigator.Destination(navigator) { }.apply { this.route = route })
            }
        }
    }

    private fun openSearch() {
        val app = RuntimeEnvironment.getApplication()
        runBlocking {
            app.dataStore.edit { it[AppSettings.ACTIVATION_SERVER_URL_KEY] = licence.baseUrl }
            AppSettings(app).setCheckUpdates(false)
        }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val factory = MainViewModelFactory(PlaylistDatabase.getDatabase(activity), AppSettings(activity), UpdateManager(activity), activity)
        activity.setContent {
            ZaldeBexTheme {
                nav = rememberNavController()
                remember(nav) { nav.addOnDestinationChangedListener { c, d, _ -> if (d.route == "splash") standIns(c) } }
                model = viewModel(factory = factory)
                MainShell(model, nav, remember { ActivationManager(activity) })
            }
        }
        // isInitialized guards the lateinit nav, which is only set by the first composition.
        assertTrue(frames { ::nav.isInitialized && nav.currentDestination?.route == "main_menu" })
        var loggedIn = false
        // The callback receives whether the login succeeded; only true lets the wait end.
        model.login("maison", provider.baseUrl, "demo", "demo123", null, null) { loggedIn = it }
        assertTrue(ComposeTree.settle { loggedIn })
        nav.navigate("search")
        ComposeTree.settle(100)
    }

    /** Lets the clock run, so frames come, until check holds. */
    private fun frames(check: () -> Boolean) = ComposeTree.settle(30_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        ComposeTree.roots(activity.window.decorView).forEach { it.measureAndLayoutForTest() }
        check()
    }

    private fun texts() = ComposeTree.texts(activity)

    /** Types the query and waits for its search to end and the screen to show [shown]. */
    private fun search(query: String, vararg shown: String) {
        ComposeTree.type(activity, query)
        // With no shown texts, containsAll of an empty list is true, so only the job and indexing
        // conditions count.
        assertTrue(frames { model.searchJob?.isActive != true && !model.isSearchIndexing && texts().containsAll(shown.toList()) })
    }

    @Test
    fun oneCharacterFindsNothingAndAQueryFindsChannelsFilmsAndSeriesWhateverCaseAndAccents() {
        openSearch()
        search("c")
        assertEquals("c", model.searchQuery)
        // A one-character query is stored, but no search job is started.
        assertEquals(null, model.searchJob)

        // Names that start with the query come first.
        search("CO", "CHAÎNES DIRECT", "FR: Info Continu HD", "FILMS")
        assertEquals(listOf("FR: Info Continu HD"), model.searchResultsChannels.map { it.name })
        // "Course contre la nuit 4K" begins with "co" and so comes before "Le Dernier Convoi",
        // which only contains it.
        assertEquals(listOf("Course contre la nuit 4K", "Le Dernier Convoi"), model.searchResultsMovies.map { it.name })
        assertEquals(listOf("Pixel et Compagnie"), model.searchResultsSeries.map { it.name })

        search("ETE", "Un été à Biarritz")
        // "ETE" matches the accented lower-case title, so the match ignores both case and accents.
        assertEquals(listOf(203), model.searchResultsMovies.map { it.streamId })
        assertTrue(model.searchResultsChannels.isEmpty() && model.searchResultsSeries.isEmpty())
        search("cine club", "FR: Ciné Club HD")
        // "cine club" finds "FR: Ciné Club HD", stream 105.
        assertEquals(listOf(105), model.searchResultsChannels.map { it.streamId })

        // Back under two characters the results are cleared.
        search("c")
        assertTrue(model.searchResultsChannels.isEmpty() && model.searchResultsMovies.isEmpty())
        // The cleared lists also take the section heading off the screen.
        assertTrue(frames { "CHAÎNES DIRECT" !in texts() })
    }

    @Test
    fun aResultOpensTheFilmOrSeriesDetailOrTheChannelInThePlayer() {
        openSearch()
        search("co", "Course contre la nuit 4K")
        ComposeTree.click(activity, "Course contre la nuit 4K")
        // The wait is on movie info, which loads after the tap; the route and stream id are
        // checked once it is there.
        assertTrue(ComposeTree.settle { model.movieInfo != null })
        assertEquals("movie_detail", nav.currentDestination?.route)
        assertEquals(202, model.movieInfo?.movieData?.streamId)

        nav.popBackStack()
        // Going back shows the search screen again with its earlier results, so the channel can be
        // tapped without searching again.
        assertTrue(frames { "FR: Info Continu HD" in texts() })
        ComposeTree.click(activity, "FR: Info Continu HD")
        ComposeTree.settle(300)
        assertEquals("player?url={url}", nav.currentDestination?.route)
        // The player route is given the provider's TS address for stream 101 as its url argument.
        assertEquals("${provider.baseUrl}/live/demo/demo123/101.ts", nav.currentBackStackEntry?.arguments?.getString("url"))
        assertEquals("FR: Info Continu HD", model.playbackTitle)
        // The channel's group is loaded for the player's zapping.
        assertTrue(ComposeTree.settle { model.streams.map { it.streamId } == listOf(101, 102) })

        nav.popBackStack()
        assertTrue(frames { "FR: Info Continu HD" in texts() })
        search("pixel", "Pixel et Compagnie")
        ComposeTree.click(activity, "Pixel et Compagnie")
        assertTrue(ComposeTree.settle { model.seriesInfo != null })
        assertEquals("series_detail", nav.currentDestination?.route)
        // The series detail opens with series 302 selected in the view model.
        assertEquals(302, model.selectedSeries?.seriesId)
    }
}
