package app.zaldebex.player.ui

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.lifecycle.viewModelScope
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.PlaylistDao
import app.zaldebex.player.data.local.PlaylistDatabase
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.utils.UpdateManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ProviderServer

/** The view model, built as MainActivity builds it, against the provider stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainViewModelProviderTest {

    private lateinit var provider: ProviderServer
    private lateinit var context: Context
    private lateinit var settings: AppSettings
    private lateinit var dao: PlaylistDao
    private lateinit var vm: MainViewModel

    @Before
    fun setUp() {
        // A new provider for each test, closed in tearDown.
        provider = ProviderServer()
        context = RuntimeEnvironment.getApplication()
        settings = AppSettings(context)
        // No update check: the update server is not part of these tests.
        runBlocking { settings.setCheckUpdates(false) }
        dao = PlaylistDatabase.getDatabase(context).playlistDao()
        vm = MainViewModel(dao, settings, UpdateManager(context), context)
    }

    @After
    fun tearDown() = provider.close()

    /**
     * Idling the main looper runs posted work and main-thread coroutines. The 20 ms sleep lets
     * network and database threads progress. After 15 s, check throws IllegalStateException naming
     * what was awaited.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /**
     * login reports through a callback; the result stays null until it is called.
     */
    private fun login(host: String, user: String, pass: String): Boolean {
        var result: Boolean? = null
        vm.login("maison", host, user, pass, null, null) { result = it }
        waitFor("login") { result != null }
        return result!!
    }

    /**
     * The series categories are awaited as the sign that loading has reached the series list.
     */
    private fun loginDemo(): Int {
        assertTrue(login(provider.baseUrl, "demo", "demo123"))
        waitFor("current playlist") { vm.currentPlaylistId.value != null }
        waitFor("categories") { vm.seriesCategories.isNotEmpty() }
        return vm.currentPlaylistId.value!!
    }

    /**
     * Synchronous call; callers close the response with use.
     */
    private fun get(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()

    @Test
    fun loginChecksHostAndCredentialsThenLoadsAndCachesTheCategories() {
        // A host of only spaces is refused before any credentials are checked.
        assertFalse(login("  ", "demo", "demo123"))
        assertEquals("Invalid Host URL", vm.error)
        assertFalse(login(provider.baseUrl, "demo", "faux"))
        assertEquals("Invalid credentials", vm.error)
        // Known credentials of an account past its expiry.
        assertFalse(login(provider.baseUrl, "ancien", "ancien123"))
        assertEquals("", vm.host)

        val playlistId = loginDemo()
        assertEquals(provider.baseUrl, vm.host)
        val saved = runBlocking { dao.getPlaylistById(playlistId) }!!
        // The name given as "maison" is saved upper-cased, and the account's expiry is stored.
        assertEquals("MAISON", saved.name)
        assertNotNull(saved.expiresAtMillis)
        assertEquals(listOf("1", "2", "3", "4"), vm.categories.map { it.categoryId })
        assertEquals(listOf("FILMS | ACTION", "FILMS | COMÉDIE", "FILMS | ADULTES +18"), vm.vodCategories.map { it.categoryName })
        assertEquals(listOf("20", "21"), vm.seriesCategories.map { it.categoryId })
        waitFor("catch-up channels") { vm.catchupStreams.isNotEmpty() }
        // Only channels 101, 103 and 105 offer catch-up.
        assertEquals(listOf(101, 103, 105), vm.catchupStreams.map { it.streamId })
        assertTrue(vm.hasCatchupAvailable)

        // The cached order wins over the provider's on the next load.
        runBlocking {
            val cached = dao.getCachedCategories(playlistId, "live").first()
            assertEquals(listOf("1", "2", "3", "4"), cached.map { it.categoryId })
            // Rewrites each order as 3 − order, so orders 0..3 become 3..0. For example, category
            // "1" goes from 0 to 3 and category "4" from 3 to 0.
            dao.replaceCachedCategories(playlistId, "live", cached.map { it.copy(order = 3 - it.order) })
        }
        vm.refreshContent()
        // After refreshContent the view model follows the cached order, so "4" comes first.
        waitFor("reordered categories") { vm.categories.firstOrNull()?.categoryId == "4" }
        assertEquals(listOf("4", "3", "2", "1"), vm.categories.map { it.categoryId })
    }

    @Test
    fun streamsOfACategoryFavouritesAndNewest() {
        val playlistId = loginDemo()
        // Keeps a collector on favorites in the view model's scope while the test polls
        // favorites.value.
        vm.viewModelScope.launch { vm.favorites.collect { } }
        vm.fetchStreams("2")
        waitFor("sport channels") { vm.streams.isNotEmpty() && !vm.isLoading }
        // Category "2" holds channels 103 and 104.
        assertEquals(listOf(103, 104), vm.streams.map { it.streamId })
        // Opening a category counts for this playlist; the "-" lists are not counted.
        vm.recordLiveCategoryUsage("-1")
        vm.recordLiveCategoryUsage("2")
        waitFor("category usage") { runBlocking { settings.liveCategoryUsage.first() }.containsKey("$playlistId:2") }
        assertEquals(mapOf("$playlistId:2" to 1), runBlocking { settings.liveCategoryUsage.first() }.filterKeys { it.startsWith("$playlistId:") })

        vm.toggleFavorite(vm.streams.first { it.streamId == 103 })
        waitFor("favourite saved") { vm.favorites.value.size == 1 }
        assertEquals(103, runBlocking { dao.getFavorites(playlistId).first() }.single().streamId)
        // "-1" lists the favourites: the single entry is numbered 1 and keeps its real category
        // "2".
        vm.fetchStreams("-1")
        waitFor("favourites list") { vm.selectedLiveCategoryId == "-1" && vm.streams.isNotEmpty() }
        val favourite = vm.streams.single()
        assertEquals(103, favourite.streamId)
        assertEquals(1, favourite.num)
        assertEquals("2", favourite.categoryId)

        // "-2" lists all six channels, newest (highest id) first.
        vm.fetchStreams("-2")
        waitFor("newest list") { vm.selectedLiveCategoryId == "-2" && vm.streams.size == 6 }
        assertEquals(listOf(106, 105, 104, 103, 102, 101), vm.streams.map { it.streamId })

        // Toggling the same channel again removes it from the view model and from the database.
        vm.toggleFavorite(favourite)
        waitFor("favourite removed") { vm.favorites.value.isEmpty() }
        assertTrue(runBlocking { dao.getFavorites(playlistId).first() }.isEmpty())
    }

    @Test
    fun filmAndSeriesDetails() {
        loginDemo()
        // Suspending loader, run to completion here.
        val films = runBlocking { vm.loadMovieIndex() }
        assertEquals(5, films.size)
        vm.fetchMovieDetail(films.first { it.streamId == 202 })
        waitFor("film info") { vm.movieInfo != null }
        assertEquals("Action", vm.movieInfo!!.info!!.genre)
        assertEquals("mkv", vm.movieInfo!!.movieData!!.containerExtension)

        val series = runBlocking { vm.loadSeriesIndex() }.first { it.seriesId == 301 }
        vm.fetchSeriesDetail(series)
        waitFor("series info") { vm.seriesInfo != null }
        val info = vm.seriesInfo!!
        // Episodes are keyed by the season number as a string.
        assertEquals(listOf(1, 2), info.seasons!!.map { it.seasonNumber })
        assertEquals(listOf("La relève", "Tempête"), info.episodes!!["1"]!!.map { it.title })
        assertEquals("30201", info.episodes!!["2"]!!.single().id)
    }

    @Test
    fun shortEpgLiveAndCatchUpUrls() {
        loginDemo()
        vm.fetchEpg(101, "infocontinu.fr")
        waitFor("guide") { vm.epgPrograms.isNotEmpty() }
        // Seconds, the unit of the guide's timestamps.
        val now = System.currentTimeMillis() / 1000
        // The guide holds the whole table; one programme of it is on air.
        val onAir = vm.epgPrograms.single { it.startTimestamp!!.toLong() <= now && now < it.stopTimestamp!!.toLong() }
        assertTrue(MainViewModel.decodeEpgText(onAir.title) in setOf("Le Journal", "Le Grand Débat", "Économie & Marchés"))

        val live = vm.liveUrlFor(101, "")
        assertEquals("${provider.baseUrl}/live/demo/demo123/101.ts", live)
        get(live).use { assertEquals(0x47, it.body!!.bytes()[0].toInt()) }

        // A programme that ended ten minutes ago on an archived channel.
        val stream = vm.catchupStreams.first { it.streamId == 101 }
        // Starts 2400 s and stops 600 s before now: an 1800 s programme, from forty to ten minutes
        // ago.
        val past = EpgProgram(title = "TGUgSm91cm5hbA==", startTimestamp = (now - 2400).toString(), stopTimestamp = (now - 600).toString())
        val playback = vm.startCatchupPlayback(stream, past)!!
        // The title joins the channel name and the programme's decoded title with a middle dot.
        assertEquals("FR: Info Continu HD \u00b7 Le Journal", playback.title)
        assertTrue(playback.url, playback.url.startsWith("${provider.baseUrl}/timeshift/demo/demo123/30/"))
        get(playback.url).use { assertEquals(200, it.code) }
        // A programme whose stop equals its start gets no catch-up playback.
        assertNull(vm.startCatchupPlayback(stream, past.copy(stopTimestamp = past.startTimestamp)))
    }
}
