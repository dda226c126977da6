/*
 * Captures a seek fraction, duration and the two change callbacks, and replays them into
 * TouchSeekBar each time this composable function object is invoked.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.Composable

/**
 * Recomposes [TouchSeekBar] with its captured arguments.
 */
class TouchSeekBarContent(
    private val fraction: Float,
    private val durationMs: Long,
    private val onValueChange: (Long) -> Unit,
    private val onValueChangeFinished: (Long) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TouchSeekBar(
            fraction,
            durationMs,
            onValueChange,
            onValueChangeFinished,
        )
    }
}
