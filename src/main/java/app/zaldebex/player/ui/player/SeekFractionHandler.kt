/*
 * Turns a horizontal touch position into a playback position, stores it in the shared position
 * state, then hands that stored value to the seek callback; when disabled, touches change nothing.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState

/**
 * Lambda that converts an x-offset into a seek position.
 */
class SeekFractionHandler(
    private val enabled: Boolean,
    private val durationMs: Long,
    private val onSeek: (Long) -> Unit,
    private val widthPx: MutableIntState,
    private val positionState: MutableLongState
) : (Float) -> Unit {
    override fun invoke(x: Float) {
        if (enabled) {
            // Example: x 50 on a 200 px wide bar gives 0.25, so a 60000 ms duration seeks to 15000
            // ms; a negative x clamps to 0.
            val fraction = (x / widthPx.intValue).coerceIn(0f, 1f)
            val targetMs = (fraction * durationMs).toLong()
            positionState.longValue = targetMs
            onSeek(positionState.longValue)
        }
    }
}
