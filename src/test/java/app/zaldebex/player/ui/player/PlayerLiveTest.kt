package app.zaldebex.player.ui.player

import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.zaldebex.player.ComposeTree
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The player on a live channel (issue 15): zap keys, the favourite key, the channel list (OK and the pill), the recall list, the phone's brightness slider and the track dialog, against the provider stand-in. */
@Config(qualifiers = "w400dp-h800dp")
class PlayerLiveTest : PlayerRouteTest() {
    private fun playing() = playerView()!!.player!!.currentMediaItem?.localConfiguration?.uri.toString()

    @Test
    fun zapFavouriteChannelListBrightnessAndTracks() {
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

        // The recall key lists the last channels, newest first; one picked plays again.
        assertTrue(playerView()!!.requestFocus())
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_LAST_CHANNEL, 0, 0L)
        assertTrue(settle { dialogTexts() == listOf("RECALL · DERNIÈRES CHAÎNES", sport2.name, monde.name, info.name) })
        dialogClick(info.name)
        assertTrue(settle { playing() == first && model.playingLiveStreamId == info.streamId && dialogTexts().isEmpty() })
        // In direct mode the key goes straight back to the previous channel, with no list.
        activity.getSharedPreferences("remote_controls", 0).edit().putBoolean("recall_direct", true).commit()
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_LAST_CHANNEL, 0, 0L)
        assertTrue(settle { playing() == urlOf(sport2) && model.playingLiveStreamId == sport2.streamId && dialogTexts().isEmpty() })

        // On a phone the Volume pill shows the sliders; brightness stays within 0.05..1 of the window.
        ComposeTree.click(activity, "Volume")
        val brightness = { ComposeTree.nodes(activity).firstOrNull { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.range?.start == 0.05f } }
        assertTrue(settle { brightness() != null })
        for ((asked, set) in listOf(0f to 0.05f, 0.6f to 0.6f, 1f to 1f)) {
            brightness()!!.config[SemanticsActions.SetProgress].action!!.invoke(asked)
            assertTrue(settle { activity.window.attributes.screenBrightness == set })
        }

        // With the list open, DOWN moves the pick and OK plays it; OK again closes the list, and OK
        // opens it once more, in place of the bar.
        val sport1 = model.streams.first { it.streamId != sport2.streamId }
        val ok = { for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) key(action, KeyEvent.KEYCODE_DPAD_CENTER, 0, 0L) }
        assertTrue(playerView()!!.requestFocus())
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0, 0L)
        ok()
        assertTrue(settle { playing() == urlOf(sport1) && model.playingLiveStreamId == sport1.streamId })
        ok()
        assertTrue(settle { "FR | SPORT" !in texts() && "Chaînes" in texts() })
        ok()
        assertTrue(settle { "FR | SPORT" in texts() && "Chaînes" !in texts() })

        // GREEN opens the subtitle tracks; the film has none to offer.
        play("${provider.baseUrl}/movie/demo/demo123/201.mp4")
        assertTrue(settle { playerView()!!.player!!.isPlaying })
        assertTrue(playerView()!!.requestFocus())
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_GREEN, 0, 0L)
        assertTrue(settle { listOf("Sous-titres", "Aucune piste disponible").all { it in dialogTexts() } })
    }
}
