package app.zaldebex.player.ui.channels

import android.app.Application
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.zaldebex.player.ComposeTree
import app.zaldebex.player.loggedInModel
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.HiddenCategory
import app.zaldebex.player.data.local.PlaylistDatabase
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.theme.ZaldeBexTheme
import java.time.Duration
import kotlinx.coroutines.flow.first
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
import stubs.ProviderServer

/**
 * The Direct tab behind the gate: the live route's content with the view model from the app's
 * factory, logged in to the provider stand-in. The player and guide routes are plain stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
abstract class LiveChannels {
    protected val provider = ProviderServer()
    protected lateinit var activity: ComponentActivity
    protected lateinit var model: MainViewModel
    protected lateinit var nav: NavHostController

    @After
    fun stop() = provider.close()

    protected fun open(before: suspend (AppSettings, Int) -> Unit = { _, _ -> }) {
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val settings = AppSettings(activity)
        val database = PlaylistDatabase.getDatabase(activity)
        runBlocking {
            settings.setCheckUpdates(false)
            settings.setParentalControl(false)
            // Matches the value the screen assumes until the setting is read.
            settings.setLiveRecentGroupEnabled(true)
        }
        model = activity.loggedInModel(provider, settings)
        assertTrue(ComposeTree.settle { model.categories.isNotEmpty() })
        val playlistId = model.currentPlaylistId.value!!
        runBlocking {
            // The database and settings outlive a test: start from no favourite and nothing hidden.
            val dao = database.playlistDao()
            dao.getFavorites(playlistId).first().forEach { dao.removeFavorite(playlistId, it.streamId) }
            dao.deleteAllHiddenByType(playlistId, "live")
            before(settings, playlistId)
        }
        activity.setContent {
            ZaldeBexTheme {
                nav = rememberNavController()
                NavHost(nav, startDestination = "categories") {
                    composable("categories") { LiveChannelsRoute(model, nav) }
                    composable("player?url={url}") { }
                    composable("epg") { }
                }
            }
        }
        ComposeTree.settle(500)
    }

    protected fun texts() = ComposeTree.texts(activity)

    protected fun showsAfter(text: String, action: () -> Unit): Boolean {
        action()
        // The clock runs too, so frames come and the screen recomposes.
        return ComposeTree.settle { shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(20)); text in texts() }
    }

    protected fun key(code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        ComposeTree.settle(200)
    }

    protected fun liveUrl(streamId: Int) = "${provider.baseUrl}/live/demo/demo123/$streamId.ts"

    protected fun playerUrl(): String? =
        nav.currentBackStackEntry?.takeIf { it.destination.route == "player?url={url}" }?.arguments?.getString("url")
}

/** Each test in a JVM of its own: after a first test in the same JVM the screen stops recomposing (cause not found yet). */
class LiveChannelsTest : LiveChannels() {
    @Test
    fun firstCategoryListsItsChannelsWithTheProgrammeOnAirAndAnotherCategoryItsOwn() {
        open()
        // 🕒 RÉCENTS comes first (no favourites yet): it is selected and its channels listed.
        assertTrue(ComposeTree.settle { "FR: Ciné Club HD" in texts() && model.currentEpgMap[105] != null })
        assertEquals("-2", model.selectedLiveCategoryId)
        assertTrue("🕒 RÉCENTS" in texts() && "⭐ FAVORIS" !in texts())
        // The programme on air, decoded from the provider's Base64, its â and Â shown as they are.
        val onAir = MainViewModel.decodeEpgText(model.currentEpgMap[105]!!.title)
        assertTrue(onAir, ComposeTree.settle { onAir in texts() })

        assertTrue(showsAfter("FR: Sport 1 FHD") { ComposeTree.click(activity, "FR | SPORT") })
        assertTrue(ComposeTree.settle { "FR: Ciné Club HD" !in texts() })
        assertTrue("FR: Sport 2 4K" in texts())
    }
}

class LiveChannelsHiddenTest : LiveChannels() {
    @Test
    fun hiddenAndWithParentalControlAdultCategoriesAreLeftOut() {
        open { settings, playlistId ->
            settings.setParentalControl(true)
            PlaylistDatabase.getDatabase(activity).playlistDao()
                .insertHiddenCategories(listOf(HiddenCategory("3", playlistId, "live")))
        }
        assertTrue(ComposeTree.settle { "FR | CINÉMA" !in texts() && "ADULTE XXX" !in texts() })
        assertTrue(texts().containsAll(listOf("FR | INFORMATION", "FR | SPORT")))
    }
}

class LiveChannelsFavouriteTest : LiveChannels() {
    @Test
    fun blueAddsTheFavouriteThatFavorisThenListsAndAClickPlaysIt() {
        open()
        assertTrue(showsAfter("FR: Sport 1 FHD") { ComposeTree.click(activity, "FR | SPORT") })
        assertTrue(showsAfter("⭐ FAVORIS") { key(KeyEvent.KEYCODE_PROG_BLUE) })
        assertTrue(showsAfter("FR: Sport 1 FHD") { ComposeTree.click(activity, "⭐ FAVORIS") })
        assertTrue(ComposeTree.settle { "FR: Sport 2 4K" !in texts() })

        ComposeTree.click(activity, "FR: Sport 1 FHD")
        assertTrue(ComposeTree.settle { playerUrl() != null })
        assertEquals(liveUrl(103), playerUrl())
    }
}

class LiveChannelsDigitTest : LiveChannels() {
    @Test
    fun aDigitJumpsToThatChannelOnceTypingPauses() {
        open()
        assertTrue(showsAfter("FR: Info Monde SD") { ComposeTree.click(activity, "FR | INFORMATION") })
        key(KeyEvent.KEYCODE_2)
        assertTrue("Chaîne 2" in texts())
        assertEquals("categories", nav.currentDestination?.route)
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(1500))
        assertTrue(ComposeTree.settle { playerUrl() != null })
        assertEquals(liveUrl(102), playerUrl())
    }
}

class LiveChannelsCatchUpTest : LiveChannels() {
    @Test
    fun catchUpIsOfferedOnlyForAChannelWithArchive() {
        open()
        assertTrue(showsAfter("FR: Info Monde SD") { ComposeTree.click(activity, "FR | INFORMATION") })
        // The first channel keeps an archive: Rattrapage shows and Yellow opens the guide.
        assertTrue("Rattrapage" in texts())
        key(KeyEvent.KEYCODE_PROG_YELLOW)
        assertTrue(ComposeTree.settle { nav.currentDestination?.route == "epg" })
        nav.popBackStack()

        // Selecting the channel without archive (by its programme line) takes it away.
        assertTrue(ComposeTree.settle { model.currentEpgMap[102] != null })
        ComposeTree.click(activity, MainViewModel.decodeEpgText(model.currentEpgMap[102]!!.title))
        assertTrue(ComposeTree.settle { "Rattrapage" !in texts() })
        key(KeyEvent.KEYCODE_PROG_YELLOW)
        assertEquals("categories", nav.currentDestination?.route)
    }
}
