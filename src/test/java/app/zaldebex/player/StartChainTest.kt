package app.zaldebex.player

import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.datastore.preferences.core.edit
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.dataStore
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
import org.robolectric.shadows.ShadowToast
import stubs.LicenceServer
import stubs.UpdateServer
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class StartChainTest {
    /**
     * A new instance per test, so each test's requests list starts empty.
     */
    private val server = LicenceServer()
    private val app = RuntimeEnvironment.getApplication()

    // The view model checks for updates when it is built: the update stand-in, with no release.
    private val updates = UpdateServer(Files.createTempDirectory("releases").toFile()).start()

    @After
    fun stop() {
        server.close()
        updates.stop()
    }

    private fun launch(): MainActivity {
        app.getSharedPreferences("updates", 0).edit().putString("server_url", updates.url).commit()
        runBlocking { app.dataStore.edit { it[AppSettings.ACTIVATION_SERVER_URL_KEY] = server.baseUrl } }
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun refusingServiceKeepsTheGateOnTheActivationScreen() {
        // These repeat launch()'s settings, but the activity is built step by step and not made
        // visible yet, so a pre-draw listener can be attached before the first frame.
        app.getSharedPreferences("updates", 0).edit().putString("server_url", updates.url).commit()
        runBlocking { app.dataStore.edit { it[AppSettings.ACTIVATION_SERVER_URL_KEY] = server.baseUrl } }
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
        val activity = controller.get()
        // The first frame drawn is the startup screen (logo and spinner), before the gate knows anything.
        var firstFrame: List<SemanticsNode>? = null
        // Keeps only the first frame's nodes and returns true so drawing goes on.
        activity.window.decorView.viewTreeObserver.addOnPreDrawListener {
            if (firstFrame == null) firstFrame = ComposeTree.nodes(activity)
            true
        }
        controller.visible()
        assertTrue(firstFrame!!.any { it.config.contains(SemanticsProperties.ProgressBarRangeInfo) })
        assertTrue(firstFrame!!.none { it.config.contains(SemanticsProperties.Text) })

        // Then the gate asks the service, which refuses licence and trial: the activation screen.
        assertTrue(ComposeTree.settle { "ACTIVER" in ComposeTree.texts(activity) && server.requests.size >= 2 })
        // The device part of each request is dropped because it varies between runs. The gate asks
        // for the licence first, then for a trial.
        assertEquals(listOf("GET /license", "GET /trial"), server.requests.map { it.substringBefore(" device=") })

        ComposeTree.type(activity, "KEY 42")
        ComposeTree.click(activity, "ACTIVER")
        assertTrue(ComposeTree.settle { ShadowToast.getTextOfLatestToast() == "Activation impossible : vérifiez les identifiants ou la connexion" })
        // The key keeps its space and upper case, as typed, at the end of the activate request.
        assertTrue(server.requests.last().startsWith("POST /activate") && server.requests.last().endsWith("key=KEY 42"))
        // Lets 300 ms pass so any change after the refusal would show; the screen must still offer
        // ACTIVER.
        ComposeTree.settle(300)
        assertTrue("ACTIVER" in ComposeTree.texts(activity))
    }

    @Test
    fun tvOrBoxGetsOnlyTheNotice() {
        // The leanback feature is set before launch so the activity sees it when it starts.
        shadowOf(app.packageManager).setSystemFeature("android.software.leanback", true)
        val activity = launch()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // The cast throws if the only child is not a TextView.
        val notice = content.getChildAt(0) as TextView
        assertEquals(1, content.childCount)
        assertTrue(notice.text.startsWith("ZALDEBEX-MOB est réservé aux téléphones Android."))
        assertTrue(ComposeTree.roots(activity.window.decorView).isEmpty())
        // No request at all: on a TV the licence check never starts.
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun learnedKeyIsSentAgainAsItsColourKey() {
        // Maps colour slot 2 to F1 before the activity starts. The assertion below shows that slot
        // 2 is the yellow key.
        app.getSharedPreferences("remote_controls", 0).edit().putInt("color_key_2", KeyEvent.KEYCODE_F1).commit()
        val activity = launch()
        val seen = mutableListOf<Int>()
        // Returning true marks each colour key as consumed, so dispatchKeyEvent returns true.
        activity.onColorKey = { seen += it; true }

        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1)))
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED)))
        // F1 arrives as yellow, and red passes through as itself.
        assertEquals(listOf(KeyEvent.KEYCODE_PROG_YELLOW, KeyEvent.KEYCODE_PROG_RED), seen)
    }
}
