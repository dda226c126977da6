package app.zaldebex.player.ui.player

import android.app.Application
import android.media.MediaPlayer
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModelProvider
import app.zaldebex.player.ComposeTree
import app.zaldebex.player.MainViewModelFactory
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.PlaylistDatabase
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.theme.ZaldeBexTheme
import app.zaldebex.player.utils.UpdateManager
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.util.ReflectionHelpers
import stubs.ProviderServer

/**
 * The system player behind the gate, shared by the tests of its jobs: SystemLivePlayerScreen
 * composed with the view model from the app's factory, logged in to the provider stand-in, on the
 * default engine ("system"). The VideoView and MediaPlayer are Robolectric's stand-ins; the relay
 * is the real one. The player's own delays (timeout, reconnects, controls hiding) run on the real clock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
abstract class SystemLivePlayerFixture {
    protected val provider = ProviderServer()
    protected val http = OkHttpClient()
    protected lateinit var activity: ComponentActivity
    protected lateinit var model: MainViewModel
    protected var url by mutableStateOf("")
    protected val failures = mutableListOf<Pair<String?, Int>>()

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
        model = ViewModelProvider(activity, MainViewModelFactory(PlaylistDatabase.getDatabase(activity), settings, UpdateManager(activity), activity))[MainViewModel::class.java]
        var loggedIn = false
        model.login("maison", provider.baseUrl, "demo", "demo123", null, null) { loggedIn = it }
        assertTrue(ComposeTree.settle { loggedIn })
        assertEquals("system", model.playerEngine.value)
        url = model.liveUrlFor(101, null)
        // Frames come only as the test's clock moves (the spinner would ask for one at every idle).
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        activity.setContent {
            // Composed as PlayerScreen does when useSystemLivePlayer picks it (the player route and
            // PlayerScreen are another job's).
            ZaldeBexTheme {
                SystemLivePlayerScreen(
                    url, "FR: Info Monde HD", emptyList(), emptyList(), emptyList(), emptyList(), null, false, 1f, 0,
                    false, true, {}, {}, {}, {}, {}, null, emptyList(), {}, {}, {}, { u, i -> failures += u to i }, {},
                )
            }
        }
        ComposeTree.settle(300)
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
