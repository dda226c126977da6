/*
 * Base class for the player tests. open builds an activity through an ActivityController, selects
 * the exo engine, turns off update checks and logs a MainViewModel in to a ProviderServer. It then
 * hosts the app's routes under a NavHost that starts at "home". play then navigates to the player
 * route with the encoded URL and waits for a PlayerView with a player. The helpers read and drive
 * the screen, and stop ends the activity's lifecycle and closes the server after each test.
 */
package app.zaldebex.player.ui.player

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.ui.PlayerView
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.zaldebex.player.ComposeTree
import app.zaldebex.player.appRoutes
import app.zaldebex.player.loggedInModel
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.theme.ZaldeBexTheme
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.ProviderServer

/**
 * The player route behind the gate, ExoPlayer engine, against the provider stand-in: film 201 is a
 * minute of silent MP3 there, which the player loads, times and plays on its own clock. One test
 * per class (each class has a JVM of its own): the settings store does not outlive a played film well.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w800dp-h480dp")
abstract class PlayerRouteTest {
    protected val provider = ProviderServer()
    protected lateinit var activity: ComponentActivity
    protected lateinit var settings: AppSettings
    protected lateinit var model: MainViewModel
    protected lateinit var nav: NavHostController
    /**
     * Kept so stop can drive the activity down its lifecycle; stop throws if open never ran.
     */
    private lateinit var controller: ActivityController<ComponentActivity>

    @After
    fun stop() {
        controller.pause().stop().destroy()
        provider.close()
    }

    protected fun open(url: String) {
        controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity = controller.get()
        settings = AppSettings(activity)
        // Written before the model is created, so the player route uses ExoPlayer.
        runBlocking { settings.setCheckUpdates(false); settings.setPlayerEngine("exo") }
        model = activity.loggedInModel(provider, settings)
        activity.setContent {
            ZaldeBexTheme {
                nav = rememberNavController()
                NavHost(nav, "home") {
                    composable("home") { }
                    // Registers the app's own routes, the player route among them.
                    appRoutes(model, nav, activity)
                }
            }
        }
        play(url)
    }

    protected fun play(url: String) {
        // The title given here is the one the screen tests find on the bar.
        model.preparePlayback(0L, "Le Dernier Convoi", null)
        nav.navigate("player?url=" + Uri.encode(url))
        assertTrue(settle { playerView()?.player != null })
    }

    /** Runs the main looper, its clock [stepMs] on at a time, until [check] holds. */
    protected fun settle(stepMs: Long = 20, timeoutMs: Long = 20_000, check: () -> Boolean): Boolean {
        // The deadline is wall-clock time, apart from the looper's clock. With the defaults, each
        // pass adds 20 ms of looper time and then sleeps 10 ms of real time.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            if (check()) return true
            // Gives work on other threads real time to progress between passes.
            Thread.sleep(10)
        }
        // One last check after the deadline, so a condition that became true during the final
        // sleep still passes.
        return check()
    }

    protected fun texts() = ComposeTree.texts(activity)

    /**
     * Depth-first search of the view tree that returns the first PlayerView, or null if there is
     * none.
     */
    protected fun playerView(view: View = activity.window.decorView): PlayerView? = when (view) {
        is PlayerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { playerView(view.getChildAt(it)) }
        else -> null
    }

    /**
     * The event's down time is 1_000 and its event time is 1_000 plus heldMs, so its hold time
     * equals heldMs. Returns whether the view handled the key.
     */
    protected fun key(action: Int, code: Int, repeat: Int, heldMs: Long) =
        playerView()!!.dispatchKeyEvent(android.view.KeyEvent(1_000L, 1_000L + heldMs, action, code, repeat))

    /** The texts of the dialog on screen, in order, and a click on one of them (or its nearest clickable parent). */
    protected fun dialogNodes(): List<SemanticsNode> {
        // Only the latest dialog is read, and only while it is showing.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return emptyList()
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return ComposeTree.roots(dialog.window!!.decorView).flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    protected fun dialogTexts() = dialogNodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    protected fun dialogClick(text: String) {
        var node: SemanticsNode? = dialogNodes().first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        // Climbs to the nearest clickable ancestor; if there is none, node ends up null and the !!
        // throws.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }
}
