/*
 * Switches an ExoPlayer to a new URL and starts it: the URL is published to shared state, loaded,
 * prepared, optionally seeked and set to play once ready.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

/** Loads [url] into [exoPlayer], seeking to the resume position if it is > 0. */
class PlayUrlAction(
    private var url: String,
    private val exoPlayer: ExoPlayer,
    private val playbackUrl: MutableState<String>,
    private val resumePositionMs: MutableLongState,
    private val playbackError: MutableState<String?>,
) {
    fun start() {
        playbackUrl.value = url
        val mediaItem = MediaItem.fromUri(playbackUrl.value)
        exoPlayer.apply {
            setMediaItem(mediaItem)
            prepare()
            // A stored position of 0 or less means start from the beginning, so no seek is made.
            if (resumePositionMs.longValue > 0) {
                seekTo(resumePositionMs.longValue)
            }
            playWhenReady = true
            playbackError.value = null
        }
    }
}
