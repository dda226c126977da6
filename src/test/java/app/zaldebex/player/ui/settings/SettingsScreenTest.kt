package app.zaldebex.player.ui.settings

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.zaldebex.player.ComposeTree
import app.zaldebex.player.MainViewModelFactory
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.PlaylistDatabase
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.utils.UpdateManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ProviderServer

/** The settings and list-management routes, composed as the graph composes them, with the app's view model. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class SettingsScreenTest {
    private val provider = ProviderServer()
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val settings = AppSettings(activity)
    private lateinit var vm: MainViewModel

    @After
    fun stop() = provider.close()

    /** The two routes behind the gate, the view model built by the app's factory; optionally logged in to the stand-in. */
    private fun open(login: Boolean) {
        // No update check at start: the update server is no part of these tests.
        runBlocking { settings.setCheckUpdates(false) }
        vm = MainViewModelFactory(PlaylistDatabase.getDatabase(activity), settings, UpdateManager(activity), activity)
            .create(MainViewModel::class.java)
        if (login) {
            var ok: Boolean? = null
            vm.login("maison", provider.baseUrl, "demo", "demo123", null, null) { ok = it }
            assertTrue(until { ok == true && vm.categories.isNotEmpty() && vm.currentPlaylistId.value != null })
        }
        activity.setContent {
            val nav = rememberNavController()
            NavHost(nav, startDestination = "settings") {
                composable("settings") {
                    SettingsScreen(
                        vm, nav, vm.currentDns.collectAsState(), vm.networkBuffer.collectAsState(),
                        vm.liveStreamFormat.collectAsState(), vm.playerEngine.collectAsState(), vm.preferredSubtitleLang.collectAsState(),
                    )
                }
                composable("list_management") { ListManagementScreen(vm) }
            }
        }
        until(300) { false }
    }

    /** Runs the main looper, its clock moving on so that Compose draws frames, until check holds. */
    private fun until(timeoutMs: Long = 15_000, check: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (check()) return true
            Thread.sleep(20)
        }
        return check()
    }

    private fun has(text: String) = text in ComposeTree.texts(activity)

    /** Clicks the row, then waits until the row shows [shown] and AppSettings holds [stored]. */
    private fun <T> step(row: String, shown: String, stored: T, read: suspend () -> T) {
        ComposeTree.click(activity, row)
        assertTrue("$row → $shown", until { has(shown) && runBlocking { read() } == stored })
    }

    @Test
    fun eachPlaybackRowCyclesItsStoredValue() {
        open(login = false)
        step("Lecteur", "ExoPlayer", "exo") { settings.playerEngine.first() }
        step("Lecteur", "Système", "system") { settings.playerEngine.first() }
        step("Format du direct", "HLS", "hls") { settings.liveStreamFormat.first() }
        step("Tampon réseau", "Élevé", "high") { settings.networkBuffer.first() }
        step("Tampon réseau", "Faible", "low") { settings.networkBuffer.first() }
        step("Désactivés", "Français", "fr") { settings.preferredSubtitleLang.first() }
        // DNS only stores the value (no host is set, so no repository is built), and ends at System.
        step("DNS", "8.8.8.8", "8.8.8.8") { settings.dnsProvider.first() }
        step("DNS", "1.1.1.1", "1.1.1.1") { settings.dnsProvider.first() }
        step("DNS", "System", "System") { settings.dnsProvider.first() }
        // The view model reads the stored values back.
        assertEquals(listOf("system", "hls", "low", "fr", "System"), listOf(vm.playerEngine.value, vm.liveStreamFormat.value, vm.networkBuffer.value, vm.preferredSubtitleLang.value, vm.currentDns.value))
    }

    @Test
    fun parentalPinTextScaleAndUpdateToggle() {
        open(login = true)
        // Turning parental control on asks for a PIN first; saving it turns the control on.
        ComposeTree.click(activity, "PIN")
        until { has("Désactivé") }
        ComposeTree.click(activity, "Désactivé")
        until { has("Valider") }
        ComposeTree.type(activity, "12a34")
        ComposeTree.click(activity, "Valider")
        assertTrue(until { has("Catégories adultes masquées") })
        assertEquals("1234", runBlocking { settings.parentalPin.first() })
        // MainActivity applies the stored flag to the lists: the adult live category leaves the live list.
        vm.applyParentalFilter(vm.parentalControlEnabled.value)
        val live = vm.categories.filterNot { MainViewModel.restricts(vm.parentalLiveCategoryIds, it.categoryId) }.map { it.categoryName }
        assertEquals(listOf("FR | INFORMATION", "FR | SPORT", "FR | CINÉMA"), live)

        // The text-scale row steps one size up and wraps.
        ComposeTree.click(activity, "Interface")
        assertTrue(until { has("Normale") })
        for ((label, scale) in listOf("Grande" to 1.15f, "Très grande" to 1.30f, "Petite" to 0.90f, "Normale" to 1.00f)) {
            step("Taille", label, scale) { settings.liveOverlayTextScale.first() }
        }

        // "Mises à jour de l’application" flips the update toggle.
        ComposeTree.click(activity, "Compte")
        until { has("Mises à jour de l’application") }
        step("Mises à jour de l’application", "Activées", true) { settings.checkUpdates.first() }
        step("Mises à jour de l’application", "Désactivées", false) { settings.checkUpdates.first() }
    }

    @Test
    fun listManagementHidesAndShowsCategories() {
        open(login = true)
        ComposeTree.click(activity, "Compte")
        until { has("Gestion des listes") }
        ComposeTree.click(activity, "Gestion des listes")
        assertTrue(until { has("FR | SPORT") })
        fun hiddenIds() = vm.hiddenCategories.value.map { it.categoryId }.toSet()
        fun shown() = ComposeTree.texts(activity).count { it == "Affichée" }

        // One category: hidden from the live lists, then back.
        ComposeTree.click(activity, "FR | SPORT")
        assertTrue(until { hiddenIds() == setOf("2") && shown() == 3 })
        ComposeTree.click(activity, "FR | SPORT")
        assertTrue(until { hiddenIds().isEmpty() && shown() == 4 })

        // The whole type, then back; another type is left alone.
        ComposeTree.click(activity, "Tout masquer")
        assertTrue(until { hiddenIds() == setOf("1", "2", "3", "4") && shown() == 0 })
        ComposeTree.click(activity, "Films")
        assertTrue(until { has("FILMS | ACTION") && shown() == 3 })
        ComposeTree.click(activity, "Direct")
        until { has("FR | SPORT") }
        ComposeTree.click(activity, "Tout afficher")
        assertTrue(until { hiddenIds().isEmpty() && shown() == 4 })
        assertFalse(has("Masquée"))
    }
}
