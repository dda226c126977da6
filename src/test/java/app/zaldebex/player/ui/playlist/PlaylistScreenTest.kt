package app.zaldebex.player.ui.playlist

import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.datastore.preferences.core.edit
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.room.Room
import app.zaldebex.player.ComposeTree
import app.zaldebex.player.MainViewModelFactory
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.local.PlaylistDatabase
import app.zaldebex.player.data.local.dataStore
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.UpdateManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.LicenceServer
import stubs.ProviderServer

/** The "playlists" route behind the gate, with the app's view model, against the provider and licence stand-ins. */
@RunWith(RobolectricTestRunner::class)
class PlaylistScreenTest {
    private val provider = ProviderServer()
    private val licence = LicenceServer()
    /**
     * Each test instance builds and sets up its own activity. The database lives only in memory
     * and is closed after the test.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val database = Room.inMemoryDatabaseBuilder(activity, PlaylistDatabase::class.java).build()
    private val settings = AppSettings(activity)
    private lateinit var vm: MainViewModel
    private lateinit var nav: NavHostController
    /**
     * The toast both the add and the edit tests expect when the provider refuses the credentials.
     */
    private val refusal = "Activation impossible : vérifiez les identifiants ou la connexion"

    /**
     * Used both at start and to act as a fresh app start on the same database and settings.
     */
    private fun newViewModel() =
        MainViewModelFactory(database, settings, UpdateManager(activity), activity).create(MainViewModel::class.java)

    @Before
    fun start() {
        runBlocking {
            settings.setCheckUpdates(false)
            settings.clearLastPlaylistId()
            activity.dataStore.edit { it[AppSettings.ACTIVATION_SERVER_URL_KEY] = licence.baseUrl }
        }
        vm = newViewModel()
        activity.setContent {
            nav = rememberNavController()
            NavHost(nav, "playlists") {
                composable("playlists") {
                    PlaylistsScreen(vm, activity, nav, ActivationManager(activity), vm.playlists.collectAsState(emptyList()))
                }
                composable("main_menu") { Text("ACCUEIL") }
            }
        }
        ComposeTree.settle(200)
    }

    @After
    fun stop() {
        provider.close()
        licence.close()
        database.close()
    }


    // ComposeTree reads the activity's window; these also read its open dialogs (topmost first).
    private fun nodes(): List<SemanticsNode> =
        (ShadowDialog.getShownDialogs().filter { d -> d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity } }
            .reversed().map { it.window!!.decorView } + activity.window.decorView)
            .flatMap { ComposeTree.roots(it) }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    /**
     * Depth-first list of a node and all its descendants, parents before children.
     */
    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
    /**
     * Each node gives its Text values plus its EditableText when that is non-empty, so filled
     * fields count as texts and empty ones do not.
     */
    private fun texts() = nodes().flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() })
    }
    /**
     * Nodes come dialog-first, so when a dialog and the screen show the same label, the dialog's
     * copy is found. A match is an exact text or a content description containing the text. first
     * throws when nothing matches.
     */
    private fun clickable(text: String): SemanticsNode {
        var node: SemanticsNode? = nodes().first { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                text in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        }
        // The label is often on a child of the clickable element, so the search climbs parents
        // until one has OnClick. It fails with a null error if the root is passed first.
        while (node!!.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        return node
    }
    private fun click(text: String) { clickable(text).config[SemanticsActions.OnClick].action!!.invoke() }
    /**
     * index counts editable fields in nodes order, dialogs first. In the add dialog the order is
     * name, host, user and password, so type("faux", 3) sets the password.
     */
    private fun type(value: String, index: Int) =
        nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
    /**
     * Reads the first emission of the DAO's playlist flow, which is the stored list at that
     * moment.
     */
    private fun saved(): List<Playlist> = runBlocking { database.playlistDao().getAllPlaylists().first() }
    /**
     * On failure the message carries the screen texts, the view model's host and error, and the
     * latest toast.
     */
    private fun settle(check: () -> Boolean) = assertTrue("${texts()} host=${vm.host} err=${vm.error} toast=${ShadowToast.getTextOfLatestToast()}", ComposeTree.settle(check = check))


    private fun fillForm(name: String, host: String, user: String, pass: String) {
        listOf(name, host, user, pass).forEachIndexed { i, value -> type(value, i) }
        ComposeTree.settle(100)
    }

    /**
     * Day without leading zero, full French month name and four-digit year, to match the expiry
     * line shown on the screen.
     */
    private fun expiry(millis: Long) = SimpleDateFormat("d MMMM yyyy", Locale.FRENCH).format(Date(millis))

    @Test
    fun addLogsInStoresAndListsWithExpiryAfterRefusingBadHostAndPassword() {
        assertTrue("Aucune liste Xtream enregistrée" in texts())
        click("Ajouter une playlist")
        ComposeTree.settle(100)
        assertTrue("Nouvelle playlist" in texts())

        // A host without http keeps the form from being sent.
        fillForm("maison", provider.baseUrl.removePrefix("http://"), "demo", "demo123")
        // Here the host lacks its scheme, so the add button carries the Disabled property and no
        // request is made.
        assertTrue(clickable("AJOUTER").config.contains(SemanticsProperties.Disabled))

        // A wrong password is sent, and the provider's refusal is shown.
        fillForm("maison", provider.baseUrl, "demo", "faux")
        assertFalse(clickable("AJOUTER").config.contains(SemanticsProperties.Disabled))
        click("AJOUTER")
        // The refused login shows the toast and stores nothing.
        settle { ShadowToast.getTextOfLatestToast() == refusal }
        assertTrue(saved().isEmpty())

        click("Ajouter une playlist")
        ComposeTree.settle(100)
        fillForm("maison", provider.baseUrl, "demo", "demo123")
        click("AJOUTER")
        settle { "MAISON" in texts() && "Playlist active" in texts() }
        // The second attempt succeeds, so exactly one playlist is stored, with the typed password,
        // and it becomes the active one.
        val playlist = saved().single()
        assertEquals("demo123", playlist.pass)
        assertEquals(playlist.id, vm.activePlaylistId.value)
        assertTrue("Expire le " + expiry(playlist.expiresAtMillis!!) in texts())

        // With auto-login on, the next start logs in to the last playlist by itself.
        runBlocking { settings.setAutoLogin(true) }
        // A second view model on the same settings has auto-login on and a last playlist, so it
        // logs in and loads categories without any click.
        val restarted = newViewModel()
        settle { restarted.host == provider.baseUrl && restarted.categories.isNotEmpty() }
    }

    @Test
    fun editDeleteActivateAndDeactivate() {
        val other = ProviderServer()
        try {
            // Both playlists are added through the view model; the second one added is the one
            // logged in, as its host shows.
            vm.addPlaylist(activity, "maison", provider.baseUrl, "demo", "demo123")
            settle { "MAISON" in texts() }
            vm.addPlaylist(activity, "salon", other.baseUrl, "demo", "demo123")
            settle { "SALON" in texts() && vm.host == other.baseUrl }
            // The destructuring relies on the stored list being in insertion order, maison first.
            val (maison, salon) = saved()

            // Edit: an empty password keeps the stored one; a typed one is the one sent.
            click("Modifier")
            ComposeTree.settle(100)
            assertTrue("Laisser vide pour conserver le mot de passe actuel" in texts())
            // Field 0 of the edit dialog is the name; the password field is left empty.
            type("bureau", 0)
            ComposeTree.settle(100)
            click("Enregistrer")
            settle { "BUREAU" in texts() }
            // Renaming kept both stored passwords unchanged.
            assertEquals(listOf(maison.id to "demo123", salon.id to "demo123"), saved().map { it.id to it.pass })
            ShadowToast.reset()
            click("Modifier")
            ComposeTree.settle(100)
            // Field 3 is the password; the wrong one is sent to the provider, refused, and the
            // stored one stays.
            type("faux", 3)
            ComposeTree.settle(100)
            click("Enregistrer")
            settle { ShadowToast.getTextOfLatestToast() == refusal }
            assertEquals("demo123", saved().first().pass)

            // Activate the other playlist: it logs in, loads its categories and goes Home.
            click("ACTIVER")
            settle { "ACCUEIL" in texts() }
            assertEquals(salon.id, vm.activePlaylistId.value)
            assertEquals(other.baseUrl, vm.host)
            settle { vm.categories.isNotEmpty() }

            // Deactivate says so and ends the session.
            activity.runOnUiThread { nav.navigate("playlists") }
            settle { "DÉSACTIVER" in texts() }
            click("DÉSACTIVER")
            settle { ShadowToast.getTextOfLatestToast() == "Playlist désactivée" && vm.activePlaylistId.value == null }
            // Deactivating clears the view model's host along with the active playlist id.
            assertEquals("", vm.host)
            assertFalse("Playlist active" in texts())

            // Delete asks first, then removes.
            click("Supprimer")
            ComposeTree.settle(100)
            assertTrue("Supprimer la playlist" in texts())
            assertEquals(2, saved().size)
            // The second click on the same label hits the confirmation dialog's button, because
            // nodes puts dialogs first.
            click("Supprimer")
            settle { saved().size == 1 && "BUREAU" !in texts() }
            // Only the salon playlist is left, so the one deleted was the renamed maison.
            assertEquals(salon.id, saved().single().id)
        } finally {
            other.close()
        }
    }

    @Test
    fun managedPlaylistsSyncAndUnlockAreRefusedByTheLicenceService() {
        click("Récupérer les playlists du portail")
        settle { ShadowToast.getTextOfLatestToast() == "Récupération des playlists refusée : no playlist for this device" }
        assertTrue(licence.requests.single().startsWith("GET /playlists device="))
        // Nothing is locked, so the unlock button is not offered; the code goes through the view model.
        assertFalse("Déverrouiller une playlist protégée" in texts())
        vm.unlockManagedPlaylists(activity, ActivationManager(activity), "ABC123")
        settle { ShadowToast.getTextOfLatestToast() == "Déverrouillage refusé : no playlist for this device" }
        assertTrue(licence.requests.last().startsWith("GET /playlists/unlock device=") && licence.requests.last().endsWith("key=ABC123"))
        assertTrue(saved().isEmpty())

        // A managed playlist is shown as such, without edit or delete.
        runBlocking { database.playlistDao().savePlaylist("PORTAIL", provider.baseUrl, "demo", "demo123", null, null, "7") }
        settle { "Playlist gérée depuis le site" in texts() }
        assertTrue("Expiration non communiquée" in texts())
        // No node has a Modifier content description, so the managed playlist offers no edit.
        assertFalse(nodes().any { "Modifier" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() })
    }
}
