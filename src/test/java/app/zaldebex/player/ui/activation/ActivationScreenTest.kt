package app.zaldebex.player.ui.activation

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.datastore.preferences.core.edit
import app.zaldebex.player.ComposeTree
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.dataStore
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.LicenseAccess
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.LicenceServer

@RunWith(RobolectricTestRunner::class)
class ActivationScreenTest {
    private val server = LicenceServer()

    @After
    fun stop() = server.close()

    private val refusal = "Activation impossible : vérifiez les identifiants ou la connexion"

    @Test
    fun refusedCodeAndEmptyCodeShowTheRefusalAndChangeNothing() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        runBlocking { activity.dataStore.edit { it[AppSettings.ACTIVATION_SERVER_URL_KEY] = server.baseUrl } }
        val licences = mutableListOf<LicenseAccess>()
        activity.setContent { ActivationScreen(ActivationManager(activity), onActivationChanged = { licences += it }) }
        ComposeTree.settle(200)

        // A typed code is filtered to letters, digits and spaces, upper-cased, and sent as the key.
        ComposeTree.type(activity, "ab-12 c")
        ComposeTree.click(activity, "ACTIVER")
        assertTrue(ComposeTree.settle { ShadowToast.getTextOfLatestToast() == refusal })
        // Exactly one request so far. The key "ab-12 c" became "AB12 C": the hyphen was dropped,
        // the letters upper-cased and the space kept.
        assertTrue(server.requests.single().startsWith("POST /activate device="))
        assertTrue(server.requests.single().endsWith(" key=AB12 C"))

        // With no code the device asks by its id alone, and is refused the same way.
        ShadowToast.reset()
        ComposeTree.type(activity, "")
        ComposeTree.click(activity, "ACTIVER")
        assertTrue(ComposeTree.settle { ShadowToast.getTextOfLatestToast() == refusal })
        assertTrue(server.requests.last().endsWith(" key="))
        // Two requests in all: each click sent exactly one request.
        assertEquals(2, server.requests.size)

        assertTrue(licences.isEmpty())
        assertTrue("ACTIVER" in ComposeTree.texts(activity))
        // A fresh manager reads what is stored, and it is still inactive.
        assertEquals(false, runBlocking { ActivationManager(activity).getLicenseAccess() }.isActive)
    }
}
