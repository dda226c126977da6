package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableLongState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

/**
 * Polls [exoPlayer] every second and writes current position into [resumePositionMs],
 * calling [onProgress] with position and duration on every fifth poll.
 * Returns immediately when [isLive].
 */
class PlayerProgressPoller(
    private val isLive: Boolean,
    private val exoPlayer: ExoPlayer,
    private val onProgress: (Long, Long) -> Unit,
    private val resumePositionMs: MutableLongState,
) {
    suspend fun run() {
        // Live streams have no resume position, so no polling runs for them.
        if (isLive) return
        var saveCounter = 0
        delay(1000)
        // The loop never exits by itself. It stops only when the calling coroutine is cancelled at
        // a delay.
        while (true) {
            val position = exoPlayer.currentPosition.coerceAtLeast(0)
            resumePositionMs.longValue = position
            saveCounter++
            if (saveCounter % 5 == 0) {
                onProgress(resumePositionMs.longValue, exoPlayer.duration)
            }
            delay(1000)
        }
    }
}
