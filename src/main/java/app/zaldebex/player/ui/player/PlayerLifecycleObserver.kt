package app.zaldebex.player.ui.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import kotlin.jvm.internal.Ref

/**
 * Pauses the player while the screen is stopped and resumes it on start, if it was playing.
 * A film or episode reports its position when the screen stops, as it does on leaving.
 */
class PlayerLifecycleObserver(
    private val isLive: Boolean,
    private val onProgress: (Long, Long) -> Unit,
    private val player: ExoPlayer,
    private val pausedByLifecycle: Ref.BooleanRef,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                if (!isLive) onProgress(player.currentPosition.coerceAtLeast(0L), player.duration)
                if (player.playWhenReady) {
                    pausedByLifecycle.element = true
                    player.playWhenReady = false
                }
            }
            Lifecycle.Event.ON_START -> if (pausedByLifecycle.element) {
                pausedByLifecycle.element = false
                player.playWhenReady = true
            }
            else -> Unit
        }
    }
}
