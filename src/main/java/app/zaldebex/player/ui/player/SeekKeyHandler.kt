/*
 * Turns left/right and rewind/fast-forward key events into signed seek steps for hold-to-seek.
 * Each key-down, including auto-repeats, gets a step from remoteSeekStepMs based on the repeat
 * count, the hold time and the duration. A key-up after a hold of at least 400 ms calls
 * onSeekFlush. Events are consumed only for these keys, and only while the duration is positive.
 */
package app.zaldebex.player.ui.player

import android.view.KeyEvent
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

/**
 * Handles DPAD left/right and media rewind/fast-forward for progressive hold-to-seek.
 * Returns true if the event was consumed.
 */
internal class SeekKeyHandler(
    private val durationMs: Long,
    private val onSeekStep: (deltaMs: Long) -> Unit,
    private val onSeekFlush: () -> Unit
) : (ComposeKeyEvent) -> Boolean {
    override operator fun invoke(event: ComposeKeyEvent): Boolean {
        val nativeEvent = event.nativeKeyEvent
        val code = nativeEvent.keyCode
        var handled = false
        // Back keys give -1, forward keys give 1, and any other key gives 0.
        val direction =
            when (code) {
                KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_MEDIA_REWIND ->
                    -1
                KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ->
                    1
                else -> 0
            }
        if (direction != 0) {
            // When the duration is zero or negative, the seek keys are not consumed and pass on to
            // other handlers.
            if (durationMs > 0L) {
                when (nativeEvent.action) {
                    KeyEvent.ACTION_DOWN -> {
                        // The hold time counts from the first press; a repeat at eventTime 1600
                        // after downTime 1000 gives 600 ms.
                        val heldMs = nativeEvent.eventTime - nativeEvent.downTime
                        val stepMs = remoteSeekStepMs(nativeEvent.repeatCount, heldMs, durationMs)
                        // A step of zero or less sends nothing, but the event is still consumed.
                        if (stepMs > 0L) {
                            onSeekStep(direction * stepMs)
                        }
                    }
                    KeyEvent.ACTION_UP -> {
                        val heldMs = nativeEvent.eventTime - nativeEvent.downTime
                        // Taps shorter than 400 ms release without a flush.
                        if (heldMs >= 400L) {
                            onSeekFlush()
                        }
                    }
                }
                handled = true
            }
        }
        return handled
    }
}
