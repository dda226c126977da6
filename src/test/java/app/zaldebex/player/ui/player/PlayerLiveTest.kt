package app.zaldebex.player.ui.player

import android.view.KeyEvent
import app.zaldebex.player.ComposeTree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The player on a live channel (issue 15): zap keys, the favourite key and the channel list, against the provider stand-in. */
class PlayerLiveTest : PlayerRouteTest() {
    private fun playing() = playerView()!!.player!!.currentMediaItem?.localConfiguration?.uri.toString()

    @Test
    fun upAndDownZapBlueTogglesTheFavouriteAndTheListPlaysAPickedChannel() {
        val first = "${provider.baseUrl}/live/demo/demo123/101.ts"
        open(first)
        model.fetchStreams("1")
        assertTrue(settle { model.streams.size == 2 })
        val (info, monde) = model.streams
        model.prepareLivePlayback(info)
        val urlOf = { s: app.zaldebex.player.data.model.LiveStream -> model.liveUrlFor(s.streamId, s.directSource) }
        assertEquals(first, urlOf(info))
        assertTrue(playerView()!!.requestFocus())

        // UP plays the next channel, DOWN the previous one, wrapping at the ends of the list.
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0, 0L))
        assertEquals(urlOf(monde), playing())
        assertTrue(settle { model.playingLiveStreamId == monde.streamId && monde.name in texts() })
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0, 0L)
        assertEquals(first, playing())
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN, 0, 0L)
        assertEquals(urlOf(monde), playing())
        assertTrue(settle { model.playingLiveStreamId == monde.streamId })

        // BLUE marks the playing channel as a favourite (the bar shows its star), then unmarks it.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_BLUE, 0, 0L)
        assertTrue(settle { model.favorites.value.map { it.streamId } == listOf(monde.streamId) && "★" in texts() })
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_BLUE, 0, 0L)
        assertTrue(settle { model.favorites.value.isEmpty() && "★" !in texts() })

        // "Chaînes" opens the list: a category picked loads its channels, a channel picked plays.
        ComposeTree.click(activity, "Chaînes")
        assertTrue(settle { listOf("FR | INFORMATION", "FR | SPORT", monde.name).all { it in texts() } })
        ComposeTree.click(activity, "FR | SPORT")
        assertTrue(settle { "FR: Sport 2 4K" in texts() && info.name !in texts() })
        ComposeTree.click(activity, "FR: Sport 2 4K")
        val sport2 = model.streams.first { it.name == "FR: Sport 2 4K" }
        assertTrue(settle { playing() == urlOf(sport2) && model.playingLiveStreamId == sport2.streamId })
    }
}
