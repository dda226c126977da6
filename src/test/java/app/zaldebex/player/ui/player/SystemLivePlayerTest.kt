/*
 * Opens a live channel in the system player and checks three things. Its source is a loopback
 * relay address whose bytes match the upstream stream. The format button cycles the fitted, filled
 * and stretched picture modes, each with its own layout size. An HLS channel's playlist and its
 * segment both come through the relay. The MediaPlayer is a Robolectric shadow, so its video size
 * is set by reflection before the prepared and rendering-start callbacks are fired by hand.
 */
package app.zaldebex.player.ui.player

import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import app.zaldebex.player.ComposeTree
import kotlin.math.abs
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.util.ReflectionHelpers

class SystemLivePlayerTest : SystemLivePlayerFixture() {
    @Test
    fun aLiveChannelPlaysThroughTheLocalRelayAndTheFormatButtonCyclesThePictureMode() {
        open()
        val local = nextSource(null)
        val player = MediaPlayer()
        // A 1600 by 400 picture is 4:1. Fitted, it is as wide as the area and a quarter of that
        // width high. Filled, it is as high as the area and four times that wide.
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", 1600)
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", 400)
        shadow().onPreparedListener.onPrepared(player)
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
        assertEquals(ShadowVideoView.START, shadow().currentVideoState)
        assertTrue(local, local.startsWith("http://127.0.0.1:") && local.endsWith(".bin"))
        // The relay must pass the stream through byte for byte, so both addresses are read in full
        // and compared.
        assertArrayEquals(bytes(url), bytes(local))
        controls()
        assertTrue(shows("Lecture"))

        // Adapté: the whole picture inside the area, as wide as it; Rempli: as high as the area,
        // cropped at the sides; Étiré: the whole area.
        val area = videoView()!!.parent as View
        fun picture() = videoView()!!.layoutParams
        assertTrue(shows("Format : Adapté"))
        // A difference of one pixel is allowed in the height, because it is derived from the width
        // by a division that may not come out even.
        assertTrue(ComposeTree.settle { tick(); picture().width == area.width && abs(picture().height - area.width / 4) <= 1 })
        ComposeTree.click(activity, "Format : Adapté")
        assertTrue(shows("Format : Rempli"))
        assertTrue(ComposeTree.settle { tick(); picture().height == area.height && picture().width == area.height * 4 })
        ComposeTree.click(activity, "Format : Rempli")
        assertTrue(shows("Format : Étiré"))
        // Stretched leaves the width at MATCH_PARENT rather than a computed size, so only that
        // constant is checked.
        assertTrue(ComposeTree.settle { tick(); picture().width == ViewGroup.LayoutParams.MATCH_PARENT })
        ComposeTree.click(activity, "Format : Étiré")
        assertTrue(shows("Format : Adapté"))

        // Another channel in HLS: the player gets the playlist from the relay, its segments
        // pointing through the relay too.
        play(url.replace(".ts", ".m3u8"))
        val playlist = String(bytes(nextSource(local)))
        // single fails unless the rewritten playlist has exactly one non-blank line that is not a
        // tag, which is the segment address.
        val segment = playlist.lines().single { it.isNotBlank() && !it.startsWith("#") }
        assertTrue(playlist, segment.startsWith("http://127.0.0.1:"))
        // The segment is fetched through the relay and compared with the TS stream of the same
        // channel.
        assertArrayEquals(bytes(url.replace(".m3u8", ".ts")), bytes(segment))
    }
}
