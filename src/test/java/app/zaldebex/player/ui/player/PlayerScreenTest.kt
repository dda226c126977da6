/*
 * Plays film 201 through the player route and checks the bar's title and labels, pause and the
 * ten-second buttons, the aspect pill, and the remote seek keys with repeats and hold times.
 * Pressing back must store the position in both the settings history and the model's history, and
 * reopening the film must resume from that position.
 */
package app.zaldebex.player.ui.player

import android.view.KeyEvent
import androidx.media3.ui.AspectRatioFrameLayout
import app.zaldebex.player.ComposeTree
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PlayerScreenTest : PlayerRouteTest() {
    @Test
    fun filmPlaysPausesSeeksWithKeysAndResumesWhereItWasLeft() {
        val url = "${provider.baseUrl}/movie/demo/demo123/201.mp4"
        open(url)
        val player = playerView()!!.player!!
        // The title and the bar; playback starts and the bar follows it.
        assertTrue(settle { player.isPlaying && player.currentPosition >= 1_000L && "Pause" in texts() })
        assertTrue(listOf("Le Dernier Convoi", "−10 s", "+10 s", "Infos").all { it in texts() })
        assertTrue(texts().any { it.startsWith("00:59 · reste ") })

        ComposeTree.click(activity, "Pause")
        assertTrue(settle { !player.isPlaying && "Lire" in texts() })
        val paused = player.currentPosition
        ComposeTree.click(activity, "+10 s")
        // The player is paused, so the seek lands on exactly paused plus 10_000 ms.
        assertTrue(settle { player.currentPosition == paused + 10_000L })
        ComposeTree.click(activity, "−10 s")
        assertTrue(settle { player.currentPosition == paused })

        // The aspect pill steps the picture through fit, zoom and fill.
        for ((label, mode) in listOf("Zoom" to AspectRatioFrameLayout.RESIZE_MODE_ZOOM, "Étirer" to AspectRatioFrameLayout.RESIZE_MODE_FILL, "Ajuster" to AspectRatioFrameLayout.RESIZE_MODE_FIT)) {
            // Clicks whichever aspect label is showing; starting from Ajuster, the clicks go to
            // Zoom, Étirer, then Ajuster again.
            ComposeTree.click(activity, texts().first { it in setOf("Ajuster", "Zoom", "Étirer") })
            assertTrue(settle { label in texts() && playerView()!!.resizeMode == mode })
        }

        // A seek key steps 10 s on its first press, nothing on odd repeats, then by how long it is held.
        assertTrue(playerView()!!.requestFocus())
        // First press, no repeat: plus 10 s.
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0, 0L))
        assertEquals(paused + 10_000L, player.currentPosition)
        // Repeat 1 is odd, so the position does not change.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 1, 1_900L)
        assertEquals(paused + 10_000L, player.currentPosition)
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 2, 2_000L)
        // Repeat 2 held for 2_000 ms steps by remoteSeekStepMs.
        assertEquals(paused + 10_000L + remoteSeekStepMs(2, 2_000L, player.duration), player.currentPosition)
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0, 2_100L)
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0, 0L)
        val left = player.currentPosition
        // The left key's first press takes 10 s back, so 10_000 + S − 10_000 = 30_000 means
        // remoteSeekStepMs(2, 2_000, duration) gave S = 30_000.
        assertEquals(paused + 30_000L, left)

        // Back leaves the player; the watch history keeps the position, and the film reopens there.
        activity.onBackPressedDispatcher.onBackPressed()
        // Back returns to the "home" route.
        assertTrue(settle { nav.currentDestination?.route == "home" })
        // Reads the stored history flow and waits until it holds the exact position and title.
        assertTrue(settle { runBlocking { settings.watchHistory.first() }.any { it.url == url && it.positionMs == left && it.title == "Le Dernier Convoi" } })
        assertTrue(settle { model.watchHistory.value.any { it.url == url && it.positionMs == left } })
        play(url)
        val reopened = playerView()!!.player!!
        // The reopened player starts at or past the saved position.
        assertTrue(settle { reopened.isPlaying && reopened.currentPosition >= left })
    }
}
