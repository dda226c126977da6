package app.zaldebex.player.ui.player

import android.app.Application
import android.net.Uri
import android.media.MediaPlayer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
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
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowVideoView
import stubs.ProviderServer

/**
 * The system player behind the gate, shared by the tests of its jobs: the player route on a live
 * channel, with the view model from the app's factory, logged in to the provider stand-in, on the
 * default engine ("system"), which plays it in SystemLivePlayerScreen. The VideoView and MediaPlayer are Robolectric's stand-ins; the relay
 * is the real one. The player's own delays (timeout, reconnects, controls hiding) run on the real clock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
abstract class SystemLivePlayerFixture {
    protected val provider = ProviderServer()
    protected val http = OkHttpClient()
    protected lateinit var activity: ComponentActivity
    protected lateinit var model: MainViewModel
    protected var url = ""
    protected lateinit var nav: NavHostController

    protected var screen: ActivityController<ComponentActivity>? = null

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        provider.close()
    }

    protected fun open() {
        screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity = screen!!.get()
        val settings = AppSettings(activity)
        runBlocking {
            settings.setCheckUpdates(false)
            settings.setLiveStreamFormat("ts")
        }
        model = activity.loggedInModel(provider, settings)
        assertEquals("system", model.playerEngine.value)
        url = model.liveUrlFor(101, null)
        // Frames come only as the test's clock moves (the spinner would ask for one at every idle).
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        activity.setContent {
            ZaldeBexTheme {
                nav = rememberNavController()
                NavHost(nav, "home") {
                    composable("home") { }
                    appRoutes(model, nav, activity)
                }
            }
        }
        ComposeTree.settle(300)
        play(url)
        ComposeTree.settle(300)
    }

    /** Opens the player route on a live channel: the default engine plays it in the system player. */
    protected fun play(address: String) {
        url = address
        nav.navigate("player?url=" + Uri.encode(address))
        ComposeTree.settle(300) { tick(); videoView() != null }
    }

    protected fun videoView(view: View = activity.window.decorView): VideoView? = when (view) {
        is VideoView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { videoView(view.getChildAt(it)) }
        else -> null
    }

    protected fun shadow(): ShadowVideoView = shadowOf(videoView()!!)

    /** Lets the clock run until the video view is given another address than [previous]. */
    protected fun nextSource(previous: String?): String {
        assertTrue(ComposeTree.texts(activity).toString() + videoView(), ComposeTree.settle { tick(); videoView()?.let { shadow().videoURIString }.let { it != null && it != previous } })
        return shadow().videoURIString
    }

    protected fun tick(ms: Long = 20) = shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(ms))

    protected fun shows(text: String) = ComposeTree.settle { tick(); text in ComposeTree.texts(activity) }

    /** A tap on the picture brings back the controls once they have hidden themselves. */
    protected fun controls() {
        if ("Infos" !in ComposeTree.texts(activity)) {
            videoView()!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        }
        assertTrue(ComposeTree.texts(activity).toString(), shows("Infos"))
    }

    protected fun bytes(address: String) = http.newCall(Request.Builder().url(address).build()).execute().use { it.body!!.bytes() }
}
