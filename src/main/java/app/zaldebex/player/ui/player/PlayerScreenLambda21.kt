package app.zaldebex.player.ui.player

import android.os.SystemClock
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer

/* Back handling, pending seek and debounced tap handlers, chosen by classId. */
@Suppress("UNCHECKED_CAST")
internal class PlayerScreenLambda21 private constructor(
    private val classId: Int,
    private val primary: MutableState<Any?>,
    private val secondary: MutableState<Any?>,
    private val extra: Any?,
    private val other: Any?,
    private val shared: State<Any?>,
) : () -> Any? {

    /**
     * Case 1. The int state is stored as primary and cast back to MutableIntState in invoke.
     */
    constructor(
        state: MutableIntState,
        state2: MutableState<Any?>,
        player: ExoPlayer,
        function: () -> Unit,
        state3: MutableLongState,
    ) : this(1, state as MutableState<Any?>, state2, player, function, state3)

    /**
     * Case 0. The first two arguments swap places: state becomes secondary and state2 becomes
     * primary.
     */
    constructor(
        state: MutableState<Any?>,
        state2: MutableState<Any?>,
        state3: MutableState<Any?>,
        state4: MutableState<Any?>,
        state5: MutableState<Any?>,
    ) : this(0, state2, state, state3, state4, state5)

    /**
     * Case 2. state3 is primary and state2 secondary. The long state holds the time of the last
     * accepted tap.
     */
    constructor(
        state: MutableLongState,
        state2: MutableState<Any?>,
        state3: MutableState<Any?>,
        state4: MutableIntState,
        state5: MutableState<Any?>,
    ) : this(2, state3, state2, state, state4, state5)

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val thirdState = extra as MutableState<Any?>
                val fourthState = other as MutableState<Any?>
                // When secondary is set, back clears it and resets the related flags. Otherwise
                // the callback held in shared runs.
                if (secondary.value as Boolean) {
                    secondary.value = false
                    primary.value = false
                    thirdState.value = false
                    fourthState.value = true
                } else {
                    (shared.value as () -> Unit).invoke()
                }
                return Unit
            }
            1 -> {
                val seeking = primary as MutableIntState
                val binding = extra as ExoPlayer
                val onShowOverlay = other as () -> Unit
                val debounceJob = shared as MutableLongState
                // Seeks only while the counter is positive and a target is pending; a null target
                // does nothing.
                if (seeking.intValue > 0) {
                    val targetMs = secondary.value as Long?
                    if (targetMs != null) {
                        seekPlayerTo(binding, onShowOverlay, debounceJob, secondary, targetMs, false)
                    }
                }
                return Unit
            }
            else -> {
                val tapLastClickMs = extra as MutableLongState
                val counter = other as MutableIntState
                // elapsedRealtime is monotonic, so wall-clock changes cannot reopen or block the
                // window. For example, after a tap at 10 000 ms, a tap at 10 500 ms is ignored and
                // one at 10 700 ms is accepted.
                val now = SystemClock.elapsedRealtime()
                // Ignore taps within 700 ms of the previous one
                if (now - tapLastClickMs.longValue >= 700L) {
                    tapLastClickMs.longValue = now
                    if (secondary.value as Boolean) {
                        secondary.value = false
                        primary.value = false
                        counter.intValue = counter.intValue + 1
                    } else {
                        (shared.value as () -> Unit).invoke()
                    }
                }
                // Returns true on every call, including ignored taps.
                return true
            }
        }
    }
}
