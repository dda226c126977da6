package app.zaldebex.player.ui.player

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.zaldebex.player.ComposeTree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** The player on a phone (issue 15): the tap zones of the picture and the touch seek bar, against the provider stand-in. */
@Config(qualifiers = "w400dp-h800dp")
class PlayerTouchTest : PlayerRouteTest() {
    @Test
    fun tapZonesToggleThePanelAndTheBarAndTheSeekBarSeeksOnRelease() {
        open("${provider.baseUrl}/live/demo/demo123/101.ts")
        model.fetchStreams("1")
        assertTrue(settle { model.streams.size == 2 })
        model.prepareLivePlayback(model.streams[0])
        val picture = playerView()!!
        val panelShown = { "FR | SPORT" in texts() }

        // Live: a tap high on the picture toggles the channel panel; a tap low hides it and toggles the bar.
        tap(picture, picture.height * 0.3f)
        assertTrue(settle { panelShown() && "Chaînes" in texts() })
        tap(picture, picture.height * 0.9f)
        assertTrue(settle { !panelShown() && "Chaînes" !in texts() })
        tap(picture, picture.height * 0.9f)
        assertTrue(settle { "Chaînes" in texts() })

        // A film: any tap toggles the bar, never the panel.
        play("${provider.baseUrl}/movie/demo/demo123/201.mp4")
        val player = playerView()!!.player!!
        assertTrue(settle { player.isPlaying && texts().any { it.startsWith("00:59 · reste ") } })
        ComposeTree.click(activity, "Pause")
        assertTrue(settle { !player.isPlaying && "Lire" in texts() })
        tap(playerView()!!, playerView()!!.height * 0.3f)
        assertTrue(settle { "Lire" !in texts() && !panelShown() })
        tap(playerView()!!, playerView()!!.height * 0.3f)
        assertTrue(settle { "Lire" in texts() })

        // The touch seek bar lies between the elapsed time and the duration; a drag seeks on release.
        val row = ComposeTree.nodes(activity).mapNotNull { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text?.let { it to node.boundsInRoot }
        }
        val duration = row.first { it.first.startsWith("00:59 · reste ") }.second
        val elapsed = row.first { it.first.matches(Regex("\\d\\d:\\d\\d")) && Math.abs(it.second.center.y - duration.center.y) < 2f }.second
        val gap = 12 * activity.resources.displayMetrics.density
        val left = elapsed.right + gap
        val width = duration.left - gap - left
        val paused = player.currentPosition
        val root = ComposeTree.roots(activity.window.decorView).first() as View
        val down = SystemClock.uptimeMillis()
        for ((action, fraction) in listOf(MotionEvent.ACTION_DOWN to 0.1f, MotionEvent.ACTION_MOVE to 0.3f, MotionEvent.ACTION_MOVE to 0.75f)) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, left + width * fraction, duration.center.y, 0))
            settle { true }
        }
        // While the finger is down the bar shows the target; the player stays where it was.
        val target = (player.duration * 0.75f).toLong()
        assertTrue(settle { (-1..1).any { formatTime(target + it * 1_000L) in texts() } })
        assertEquals(paused, player.currentPosition)
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, left + width * 0.75f, duration.center.y, 0))
        assertTrue(settle { Math.abs(player.currentPosition - target) < 100L })
    }

    private fun tap(view: View, y: Float) {
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.width / 2f, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, view.width / 2f, y, 0))
    }
}
