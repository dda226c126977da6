/*
 * Tests the home menu under Robolectric. Each test calls open, which builds an activity, logs a
 * MainViewModel in to a local ProviderServer whose data has two extra films, seeds settings
 * through the before callback, then hosts the main_menu route in a NavHost whose other routes are
 * empty. Assertions read texts from the Compose semantics trees of the window and of any dialogs
 * it shows. Clicks go through the semantics OnClick action, and settle advances the main looper
 * until a condition holds. opens checks that an action reaches a route and that popping it brings
 * the menu back.
 */
package app.zaldebex.player.ui.main

import android.app.Application
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.zaldebex.player.ComposeTree
import app.zaldebex.player.loggedInModel
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.HiddenCategory
import app.zaldebex.player.data.local.PlaylistDatabase
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.theme.ZaldeBexTheme
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.ProviderServer

/**
 * The Accueil tab behind the gate: the main_menu route's body with the app's view model, logged
 * in to the provider stand-in (its data plus two FHD films), with some watch history and channel
 * use. The routes it opens are plain stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainMenuTest {
    /**
     * Built when the test instance is created, so the server serves the extended data from the
     * start; stop closes it after each test.
     */
    private val provider = ProviderServer(withFhdFilms())
    /**
     * Set by open; a helper used before open throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: ComponentActivity
    private lateinit var model: MainViewModel
    /**
     * Assigned inside the composition, so it exists only after setContent has composed once.
     */
    private lateinit var nav: NavHostController

    @After
    fun stop() = provider.close()

    /**
     * Reads the stock provider data relative to the working directory, appends two films to
     * vod_streams and writes the result to a temp file removed when the JVM exits.
     */
    private fun withFhdFilms(): File {
        val data = JsonParser.parseString(File("stubs/provider-data.json").readText()).asJsonObject
        // Each film gets its icon from its id, so 206 gets "206.jpg", with a fixed rating and an
        // mp4 container.
        fun film(id: Int, name: String, category: String, added: String) = JsonObject().apply {
            addProperty("stream_id", id); addProperty("name", name); addProperty("category_id", category)
            addProperty("icon", "$id.jpg"); addProperty("rating", "7.0"); addProperty("added", added)
            addProperty("container_extension", "mp4")
        }
        // 207's added value, 1710003000, is larger than 206's, 1710002500, which is why the first
        // test expects Les Falaises as the newest film.
        data["vod_streams"].asJsonArray.add(film(206, "Documentaire : Les Abysses FHD", "10", "1710002500"))
        data["vod_streams"].asJsonArray.add(film(207, "Les Falaises FHD", "11", "1710003000"))
        return File.createTempFile("provider-home", ".json").apply { deleteOnExit(); writeText(data.toString()) }
    }

    /**
     * Settings are written before the model exists, and before runs after login so it can receive
     * the playlist id. It also runs before setContent, so the first frame already reads the seeded
     * state.
     */
    private fun open(before: suspend (AppSettings, Int) -> Unit) {
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val settings = AppSettings(activity)
        val database = PlaylistDatabase.getDatabase(activity)
        runBlocking { settings.setCheckUpdates(false); settings.setParentalControl(false) }
        model = activity.loggedInModel(provider, settings)
        // Waits for the login to load categories; the class's own settle is not used here because
        // the content is not set yet.
        assertTrue(ComposeTree.settle { model.categories.isNotEmpty() })
        // Once categories have loaded, a playlist is expected to be selected; otherwise the !!
        // throws.
        val playlistId = model.currentPlaylistId.value!!
        runBlocking {
            // Clears hidden live categories for this playlist so the channel row starts from every
            // category; the second test hides one later.
            database.playlistDao().deleteAllHiddenByType(playlistId, "live")
            before(settings, playlistId)
        }
        activity.setContent {
            ZaldeBexTheme {
                nav = rememberNavController()
                NavHost(nav, startDestination = "main_menu") {
                    composable("main_menu") {
                        // The model's flows are collected as State inside the composition, so the
                        // menu recomposes whenever history, banner or playlist settings change.
                        MainMenuRoute(
                            model, {}, nav, remember { FocusRequester() }, false, model.activePlaylistId.collectAsState(),
                            model.watchHistory.collectAsState(), model.showHomeBanner.collectAsState(),
                            model.showContinueWatching.collectAsState(), FocusRequester(),
                        )
                    }
                    // Empty destinations let navigation succeed. Their strings must match exactly,
                    // because the tests compare nav.currentDestination?.route against them,
                    // including the "{url}" placeholder.
                    listOf("player?url={url}", "movie_detail", "playlists", "settings", "search").forEach { composable(it) {} }
                }
            }
        }
    }

    // The activity's window and its open dialogs (topmost first).
    private fun nodes(): List<SemanticsNode> =
        (ShadowDialog.getShownDialogs().filter { d -> d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity } }
            .reversed().map { it.window!!.decorView } + activity.window.decorView)
            .flatMap { ComposeTree.roots(it) }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    /**
     * Walks the tree in preorder, node before its children, so texts come out in screen-tree
     * order. Using the unmerged tree keeps each Text node separate.
     */
    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
    /**
     * Duplicates are kept: a title shown by both the hero and a rail appears twice.
     */
    private fun texts() = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Clicks the node with the text or content description, or its nearest clickable ancestor. */
    private fun click(text: String) {
        // Topmost dialog nodes come first, so a dialog item wins over the same text behind it.
        // first throws if nothing matches.
        var node: SemanticsNode? = nodes().first { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                text in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        }
        // If no ancestor has an OnClick action, node becomes null and the !! throws.
        while (node!!.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    // The clock runs and the view is laid out again, so frames come and lazy lists measure their new items.
    private fun settle(check: () -> Boolean) = ComposeTree.settle {
        ComposeTree.roots(activity.window.decorView).forEach { (it as android.view.View).requestLayout() }
        // Each attempt moves the looper clock 20 ms before check runs, so delays and animations
        // finish after enough passes.
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(20))
        check()
    }

    /**
     * Runs the action, waits for the route, then pops back whether or not it was reached.
     */
    private fun opens(route: String, action: () -> Unit): Boolean {
        action()
        val opened = settle { nav.currentDestination?.route == route }
        nav.popBackStack()
        // Short-circuits: if the route never opened, the menu check is skipped and false is
        // returned.
        return opened && settle { nav.currentDestination?.route == "main_menu" && "RÉGLAGES" in texts() }
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    fun heroRecentFilmsContinueWatchingAndHeaderActions() {
        // Newest entry (timestamp 3_000), stopped at 600_000 of 6_000_000 ms, so one tenth in.
        val convoi = WatchHistoryItem("${provider.baseUrl}/movie/demo/demo123/201.mp4", "Le Dernier Convoi", positionMs = 600_000, durationMs = 6_000_000, timestamp = 3_000)
        open { settings, _ ->
            settings.saveWatchProgress(convoi)
            // Not started: no position, so it is not offered.
            settings.saveWatchProgress(WatchHistoryItem("${provider.baseUrl}/movie/demo/demo123/203.mp4", "Un été à Biarritz", timestamp = 2_000))
            // A series entry with a position counts as started and is listed under CONTINUER.
            settings.saveWatchProgress(WatchHistoryItem("${provider.baseUrl}/series/demo/demo123/9.mp4", "Brume", positionMs = 60_000, timestamp = 1_000))
        }
        val fhd = listOf("Les Falaises FHD", "Documentaire : Les Abysses FHD")
        // The hero features the newest FHD film; the recently added rail lists the FHD films, newest first.
        assertTrue(settle { texts().filter { it in fhd } == listOf(fhd[0], fhd[0], fhd[1]) })
        assertTrue(texts().containsAll(listOf("ZALDEBEX PRÉSENTE", "RÉCEMMENT AJOUTÉS", "LISTES", "CONTINUER", "RÉGLAGES")))
        // Abysses appears only once, so click is unambiguous; clicking fhd[0] would hit the hero,
        // its first occurrence.
        assertTrue(opens("movie_detail") { click(fhd[1]) })
        // The clicked film becomes the selected movie, with stream id 206.
        assertEquals(206, model.selectedMovie?.streamId)

        // CONTINUER lists the entries with a position, and one opens the player where it stopped.
        click("CONTINUER")
        assertTrue(settle { "Brume" in texts() })
        // The entry saved with no position is left out.
        assertTrue(texts().contains("Le Dernier Convoi") && "Un été à Biarritz" !in texts())
        click("Le Dernier Convoi")
        assertTrue(settle { nav.currentDestination?.route == "player?url={url}" })
        // The history URL is passed to the player route unchanged as its url argument.
        assertEquals(convoi.url, nav.currentBackStackEntry?.arguments?.getString("url"))
        // Playback is set to start from the saved position, 600_000 ms.
        assertEquals(600_000L, model.playbackStartPositionMs)
        nav.popBackStack()
        // Waits for the menu after the pop before clicking its header.
        assertTrue(settle { "LISTES" in texts() })

        assertTrue(opens("playlists") { click("LISTES") })
        assertTrue(opens("settings") { click("RÉGLAGES") })
        // click matches content descriptions as well as texts, so header actions can be found by
        // either.
        assertTrue(opens("search") { click("Rechercher") })
        // Actualiser reloads the lists, showing the spinner until they are back.
        click("Actualiser")
        // Read right after the click with no settle, so the reload must raise isLoading at once.
        assertTrue(model.isLoading)
        assertTrue(settle { !model.isLoading && model.categories.isNotEmpty() })
    }

    @Test
    @Config(qualifiers = "w800dp-h400dp")
    fun mostWatchedChannelsInUsageOrderLessHiddenCategories() {
        // Usage counts: 105 three times, 101 twice, 103 once.
        open { settings, playlistId ->
            repeat(3) { settings.recordChannelUsage(playlistId, 105) }
            repeat(2) { settings.recordChannelUsage(playlistId, 101) }
            settings.recordChannelUsage(playlistId, 103)
        }
        // The first three follow usage order (105, 101, 103); the rest fill the row.
        val names = listOf("Ciné Club HD", "Info Continu HD", "Sport 1 FHD", "Info Monde SD", "Sport 2 4K", "Nuit Rose")
        // Most played first, provider prefix dropped, then the other channels to fill the row.
        assertTrue(settle { texts().filter { it in names } == names })
        // Names show without their "FR: " prefix.
        assertTrue("CHAÎNES LES PLUS REGARDÉES" in texts() && texts().none { it.startsWith("FR: ") })
        click("Ciné Club HD")
        assertTrue(settle { nav.currentDestination?.route == "player?url={url}" })
        // Live channels play from the /live/ path with a .ts extension, keyed by stream id.
        assertEquals("${provider.baseUrl}/live/demo/demo123/105.ts", nav.currentBackStackEntry?.arguments?.getString("url"))
        nav.popBackStack()

        // A hidden category's channels leave the row.
        runBlocking { PlaylistDatabase.getDatabase(activity).playlistDao().insertHiddenCategories(listOf(HiddenCategory("3", model.currentPlaylistId.value!!, "live"))) }
        // Hiding category "3" drops Ciné Club HD (105). The others move up in the same order,
        // without reopening the screen.
        assertTrue(settle { texts().filter { it in names } == listOf("Info Continu HD", "Sport 1 FHD", "Info Monde SD", "Sport 2 4K", "Nuit Rose") })
    }
}
