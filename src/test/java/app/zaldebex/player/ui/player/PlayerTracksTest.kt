package app.zaldebex.player.ui.player

import android.media.MediaFormat
import android.view.KeyEvent
import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import app.zaldebex.player.ComposeTree
import app.zaldebex.player.data.local.AppSettings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList

/** The track dialogs of the player (issue 15) on film 202, a Matroska file with two audio tracks and one subtitle track. */
class PlayerTracksTest : PlayerRouteTest() {
    @Test
    fun trackDialogsListTheTracksAndAPickedTrackBecomesTheOverride() {
        // Robolectric has no decoders: an MP3 one lets a picked audio track play.
        val mp3 = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createAudioFormat(MimeTypes.AUDIO_MPEG, 8000, 1)).build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("mp3.decoder").setCapabilities(mp3).build())
        // Subtitles start turned off; picking one turns them on and makes its language the preferred one.
        runBlocking { AppSettings(RuntimeEnvironment.getApplication()).setPreferredSubtitleLang("off") }
        open("${provider.baseUrl}/movie/demo/demo123/202.mkv")
        val player = playerView()!!.player!!
        val types = listOf(C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT)
        assertTrue(settle { player.currentTracks.groups.map { it.type } == types && "Audio" in texts() })
        // The English track plays first (the device speaks English); the French one is picked.
        val (french, english, subtitles) = player.currentTracks.groups
        assertTrue(english.isSelected && !french.isSelected && !subtitles.isSelected)

        ComposeTree.click(activity, "Audio")
        assertTrue(settle { listOf("Audio", "fr: Français", "en: English").all { it in dialogTexts() } })
        dialogClick("fr: Français")
        assertEquals(listOf(0), player.trackSelectionParameters.overrides[french.mediaTrackGroup]?.trackIndices)
        assertTrue(settle { player.currentTracks.groups.map { it.isSelected } == listOf(true, false, false) && dialogTexts().isEmpty() })

        assertTrue(playerView()!!.requestFocus())
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_GREEN, 0, 0L)
        assertTrue(settle { listOf("Sous-titres", "fr: Français").all { it in dialogTexts() } && "en: English" !in dialogTexts() })
        dialogClick("fr: Français")
        val parameters = player.trackSelectionParameters
        assertEquals(listOf(0), parameters.overrides[subtitles.mediaTrackGroup]?.trackIndices)
        assertTrue(C.TRACK_TYPE_TEXT !in parameters.disabledTrackTypes && french.mediaTrackGroup in parameters.overrides)
        assertTrue(settle { player.currentTracks.groups.map { it.isSelected } == listOf(true, false, true) })
        assertTrue(settle { runBlocking { settings.preferredSubtitleLang.first() } == "fr" })
    }
}
