package app.zaldebex.player.ui.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableLongState
import androidx.media3.exoplayer.ExoPlayer

import app.zaldebex.player.utils.DiagnosticReporter

import kotlin.math.max

/**
 * Releases the ExoPlayer when the player screen leaves the composition.
 *
 * For non-live content the last playback position is stored and reported
 * before the player is released.
 *
 * @param isLive The playing content is live TV.
 * @param onProgress Callback invoked with (current position, total duration)
 *                   before the player is released. The position is never negative.
 * @param resumePositionMs Receives the last playback position.
 */
class ExoPlayerReleaseEffect(
    private val isLive: Boolean,
    private val exoPlayer: ExoPlayer,
    private val onProgress: (currentPosition: Long, totalDuration: Long) -> Unit,
    private val resumePositionMs: MutableLongState
) : DisposableEffectResult {
    /**
     * The closed event is reported before any player state is read, for live and non-live content
     * alike.
     */
    override fun dispose() {
        DiagnosticReporter.event(DiagnosticReporter.Engine.EXO, DiagnosticReporter.Event.CLOSED)
        if (!isLive) {
            // Clamped at zero so a negative player position is never stored as the resume point.
            resumePositionMs.longValue = max(0L, exoPlayer.currentPosition)
            // Reads back the stored value so the callback sees the same clamped position.
            onProgress(resumePositionMs.longValue, exoPlayer.duration)
        }
        // Released last because position and duration are read from the player above.
        exoPlayer.release()
    }
}
