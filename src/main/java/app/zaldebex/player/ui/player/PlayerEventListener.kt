/*
 * Keeps Compose state in step with a Media3 player. It mirrors the playing flag, tracks and video
 * size, ends live channel switching, and handles end of playback once. Errors save the current
 * position and set up to three retry delays before a message is shown, and the error is cleared
 * again as soon as playback starts.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer

import app.zaldebex.player.utils.DiagnosticReporter

/**
 * Media3 event listener that tracks playback state, video size, tracks,
 * error recovery, and end-of-stream behavior.
 */
class PlayerEventListener(
    private val videoSize: MutableState<VideoSize>,
    private val tracks: MutableState<Tracks>,
    private val exoPlayer: ExoPlayer,
    private val isLive: Boolean,
    private val isLiveChannelSwitching: MutableState<Boolean>,
    private val resumePositionMs: MutableLongState,
    private val playbackError: MutableState<String?>,
    private val automaticRetryCount: MutableIntState,
    private val pendingRetryDelayMs: MutableLongState,
    private val currentOnLivePlaybackFailed: State<() -> Unit>,
    private val playerIsPlaying: MutableState<Boolean>,
    private val onPlaybackEnded: () -> Boolean,
    private val hasHandledPlaybackEnd: MutableState<Boolean>,
    private val showPlayerControls: MutableState<Boolean>,
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        playerIsPlaying.value = isPlaying
        if (isPlaying) {
            DiagnosticReporter.event(DiagnosticReporter.Engine.EXO, DiagnosticReporter.Event.PLAYING)
            playbackError.value = null
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Either idle or ready ends a live channel switch, so the switching flag is cleared in
        // both cases.
        if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_READY) {
            isLiveChannelSwitching.value = false
        }
        // hasHandledPlaybackEnd lets the end handling run only once; when onPlaybackEnded returns
        // false, the controls are shown instead.
        if (playbackState == Player.STATE_ENDED && !hasHandledPlaybackEnd.value) {
            hasHandledPlaybackEnd.value = true
            if (!onPlaybackEnded()) {
                showPlayerControls.value = true
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        DiagnosticReporter.playbackError(DiagnosticReporter.Engine.EXO, error.errorCode, error = error)
        isLiveChannelSwitching.value = false
        // Saves the position only when it is above 0, so an error right at the start keeps an
        // earlier resume point.
        if (exoPlayer.currentPosition > 0) resumePositionMs.longValue = exoPlayer.currentPosition
        Legacy5Playback.getEnabled()
        // Counts 0, 1 and 2 pick RETRY_DELAYS_MS entries and raise the count; for example, count 1
        // stores the second delay and becomes 2. The listener only sets pendingRetryDelayMs and
        // does not restart playback itself.
        if (automaticRetryCount.intValue < 3) {
            val retryDelayMs = RETRY_DELAYS_MS[automaticRetryCount.intValue]
            pendingRetryDelayMs.longValue = retryDelayMs
            automaticRetryCount.intValue += 1
            playbackError.value = null
        } else {
            // Reached once three retries are used; for live playback, the callback currently held
            // in currentOnLivePlaybackFailed is also invoked.
            playbackError.value = "Lecture impossible. Vérifiez votre connexion ou réessayez."
            if (isLive) currentOnLivePlaybackFailed.value.invoke()
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        this.tracks.value = tracks
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        this.videoSize.value = videoSize
    }
}
