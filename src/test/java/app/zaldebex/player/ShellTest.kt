package app.zaldebex.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.rememberNavController
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.PlaylistDatabase
import app.zaldebex.player.data.local.dataStore
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.theme.ZaldeBexTheme
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.UpdateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.LicenceServer
import stubs.UpdateServer
import java.io.File
import java.time.Duration

/**
 * The shell behind the licence gate, composed directly (MainShell with the real view model and
 * factory); the gate itself is never passed. Only splash, login and activation are registered by
 * the graph so far: the tab routes' screens belong to their own jobs, so plain test destinations
 * stand in for them here.
 */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule val folder = TemporaryFolder()

    private val licence = LicenceServer()
    /**
     * Set only in shell(). Every test calls shell() before stop() reads this field.
     */
    private lateinit var updates: UpdateServer
    /**
     * Assigned inside composition, so this field and model exist only after the first frame;
     * shell() waits on ::nav.isInitialized before using it.
     */
    private lateinit var nav: NavHostController
    private lateinit var model: MainViewModel

    @After
    fun stop() {
        licence.close()
        updates.stop()
        // FileProvider keeps each authority's roots statically; the next test's app has other folders.
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    /**
     * Adds an empty Compose destination for each of the five tab routes to the current graph, so
     * nav.navigate and bottom-bar clicks to those routes resolve. It runs from the splash listener
     * because the graph is set by then.
     */
    private fun standInTabs(controller: NavController) {
        val navigator = controller.navigatorProvider.getNavigator(ComposeNavigator::class.java)
        for (route in listOf("main_menu", "categories", "films", "series", "epg")) {
            // Skips routes the graph already has, so reaching splash again (or a graph that
            // already declares a route) adds no duplicate.
            if (controller.graph.findNode(route) == null) {
                controller.graph.addDestination(ComposeNavigator.Destination(navigator) { }.apply { this.route = route })
            }
        }
    }

    /**
     * Order matters here: the update URL, activation URL and update-check flag are written before
     * the activity and view model exist, so the view model reads them when it is built.
     */
    private fun shell(): MainActivity {
        updates = UpdateServer(folder.root).start()
        val app = RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so the URL is stored before the activity is created
        // below.
        app.getSharedPreferences("updates", Context.MODE_PRIVATE).edit().putString("server_url", updates.url).commit()
        runBlocking {
            app.dataStore.edit { it[AppSettings.ACTIVATION_SERVER_URL_KEY] = licence.baseUrl }
            // The DataStore outlives a test class: another may have turned the update check off.
            AppSettings(app).setCheckUpdates(true)
        }
        // setup() takes the activity through create, start, resume and visible. The setContent
        // call that follows then replaces whatever MainActivity composed.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val factory = MainViewModelFactory(PlaylistDatabase.getDatabase(activity), AppSettings(activity), UpdateManager(activity), activity)
        activity.setContent {
            ZaldeBexTheme {
                // rememberNavController returns the same controller on recomposition, so nav keeps
                // pointing at the controller MainShell uses.
                nav = rememberNavController()
                // remember(nav) registers the listener once per controller; without it, every
                // recomposition would add another listener.
                remember(nav) { nav.addOnDestinationChangedListener { c, d, _ -> if (d.route == "splash") standInTabs(c) } }
                // The view model is scoped to the activity's ViewModelStore, so the factory builds
                // it once and later recompositions get the same instance.
                model = viewModel(factory = factory)
                MainShell(model, nav, remember { ActivationManager(activity) })
            }
        }
        // Passes only when the shell has gone from splash through the licence check to main_menu
        // within ComposeTree.settle's time limit.
        assertTrue(frames { ::nav.isInitialized && nav.currentDestination?.route == "main_menu" })
        return activity
    }

    /**
     * Collects the activity's semantics nodes plus, when the latest dialog is showing, every
     * unmerged node under its decor view's Compose roots. This is how the update dialog's texts
     * and buttons can be found. Only the most recent dialog is searched.
     */
    private fun nodes(activity: Activity): List<SemanticsNode> =
        ComposeTree.nodes(activity) + (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
            ?.let { view -> ComposeTree.roots(view).flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) } } ?: emptyList())

    /**
     * Depth-first walk that lists a node before its children.
     */
    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    /**
     * Flattens each node's Text property, a list of annotated strings, into plain strings. Nodes
     * without text contribute nothing.
     */
    private fun texts(activity: Activity) =
        nodes(activity).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * first throws if no node carries exactly this text. The text usually sits on a child of the
     * clickable element, so the loop climbs parents until one has an OnClick action. It invokes
     * that action directly instead of sending touches, and throws if no ancestor is clickable.
     */
    private fun click(activity: Activity, text: String) {
        var node: SemanticsNode? = nodes(activity).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        pause()
    }

    /** Lets the clock run, so frames (recomposition after a state change from the test) come. */
    private fun frames(check: () -> Boolean) = ComposeTree.settle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); check() }

    /**
     * Advances the main looper by 5 × 20 ms = 100 ms, enough for the click or key to be handled
     * and the screen recomposed.
     */
    private fun pause() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    /**
     * Sends a down and then an up event, so handlers reacting to either one see a full key press.
     */
    private fun key(activity: Activity, code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        pause()
    }

    @Test
    fun bottomBarSwitchesRoutesAndColourKeysOrTheSameTabToggleTheDrawer() {
        val activity = shell()
        // On main_menu the bottom bar shows all five tab labels.
        assertTrue(texts(activity).containsAll(listOf("Accueil", "Direct", "Films", "Séries", "Replay")))

        click(activity, "Replay")
        assertEquals("epg", nav.currentDestination?.route)
        // On a drawer screen the bar shows only while the drawer is open.
        click(activity, "Direct")
        assertEquals("categories", nav.currentDestination?.route)
        assertFalse("Direct" in texts(activity))

        // Red opens the drawer, and with it the bar, so the Direct label is back.
        key(activity, KeyEvent.KEYCODE_PROG_RED)
        assertTrue("Direct" in texts(activity))
        // The tab of the current drawer screen closes the drawer instead of navigating.
        click(activity, "Direct")
        assertFalse("Direct" in texts(activity))
        assertEquals("categories", nav.currentDestination?.route)

        // Blue opens the drawer too. Clicking Films then navigates, because films is not the
        // current screen, and the bar hides again since films is a drawer screen.
        key(activity, KeyEvent.KEYCODE_PROG_BLUE)
        click(activity, "Films")
        assertEquals("films", nav.currentDestination?.route)
        assertFalse("Films" in texts(activity))
    }

    @Test
    fun backPopsThenAsksAgainAndClosesAtTheRoot() {
        val activity = shell()
        click(activity, "Replay")
        // Pushes activation on top of epg, so the first back has an entry to pop.
        nav.navigate("activation")
        pause()

        activity.onBackPressedDispatcher.onBackPressed()
        pause()
        assertEquals("epg", nav.currentDestination?.route)
        // Escape acts as back.
        key(activity, KeyEvent.KEYCODE_ESCAPE)
        assertEquals("main_menu", nav.currentDestination?.route)

        // At main_menu, the first back only shows the toast and the second one finishes the
        // activity.
        activity.onBackPressedDispatcher.onBackPressed()
        pause()
        assertEquals("Appuyez encore sur Retour pour quitter", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        pause()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun newerReleaseOffersDownloadWithProgressInstallsAndPlusTardDismisses() {
        val apk = ByteArray(1024 * 1024) { it.toByte() }
        File(folder.root, "zaldebex-1.0.9-${BuildConfig.VERSION_CODE + 1}.apk").writeBytes(apk)
        val activity = shell()
        assertTrue(frames { texts(activity).any { "(1.0.9)" in it } })

        val seen = java.util.concurrent.CopyOnWriteArrayList<Int?>()
        // The Unconfined collector runs on whichever thread emits a value, so every progress value
        // is recorded. A CopyOnWriteArrayList lets the test read the list while it is written.
        val watcher = GlobalScope.launch(Dispatchers.Unconfined) { model.downloadProgress.collect { seen += it } }
        click(activity, "Télécharger")
        // The download is done once an activity start (the installer intent) has been recorded.
        val started = frames { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        // Cancelled before the assertions so the collector stops even if one of them fails.
        watcher.cancel()
        assertTrue(started)
        // Progress must pass through at least one value from 1 to 99 and reach 100. The list is
        // printed if the check fails.
        assertTrue(seen.toString(), seen.any { it != null && it in 1..99 } && 100 in seen)
        // nextStartedActivity removes the intent from the queue as it returns it.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)

        assertTrue(frames { "Plus tard" in texts(activity) })
        // Plus tard closes the dialog and clears the offer in the view model.
        click(activity, "Plus tard")
        assertTrue(frames { texts(activity).none { "(1.0.9)" in it } })
        assertEquals(null, model.updateAvailable)
    }
}
