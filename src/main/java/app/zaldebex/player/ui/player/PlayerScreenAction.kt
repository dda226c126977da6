/*
 * One invokable class serves three player-screen handlers, and the secondary constructor used
 * decides which one. Each constructor fixes classId and spreads its arguments over the same six
 * untyped slots. invoke casts those slots back to their real types for that case. Case 0 closes
 * the side panel or calls a close callback. Case 1 applies a pending seek while seek steps are
 * being held. Case 2 is a tap handler that ignores repeats within 700 ms. A constructor and its
 * case in invoke must agree on which slot holds which object, or the casts fail at run time.
 */
package app.zaldebex.player.ui.player

import android.os.SystemClock
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer

/* Back handling, pending seek and debounced tap handlers, chosen by classId. */
@Suppress("UNCHECKED_CAST")
internal class PlayerScreenAction private constructor(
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
        heldSeekSteps: MutableIntState,
        seekTarget: MutableState<Any?>,
        player: ExoPlayer,
        onShowControls: () -> Unit,
        lastSeekAtMs: MutableLongState,
    ) : this(1, heldSeekSteps as MutableState<Any?>, seekTarget, player, onShowControls, lastSeekAtMs)

    /**
     * Case 0. The first two arguments swap places: panelVisible becomes secondary and
     * channelListOpen becomes primary.
     */
    constructor(
        panelVisible: MutableState<Any?>,
        channelListOpen: MutableState<Any?>,
        showRecall: MutableState<Any?>,
        showControls: MutableState<Any?>,
        onClose: MutableState<Any?>,
    ) : this(0, channelListOpen, panelVisible, showRecall, showControls, onClose)

    /**
     * Case 2. The long state goes into extra and the int state into other. state3 becomes primary,
     * state2 becomes secondary and state5 becomes shared.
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
                val showRecall = extra as MutableState<Any?>
                val showControls = other as MutableState<Any?>
                // If the panel is open, the first back press only closes the panel, the channel
                // list and recall, and brings the controls back. The close callback runs only when
                // the panel is already closed.
                if (secondary.value as Boolean) {
                    secondary.value = false
                    primary.value = false
                    showRecall.value = false
                    showControls.value = true
                } else {
                    (shared.value as () -> Unit).invoke()
                }
                // Case 0 always returns Unit, so callers cannot tell which branch ran.
                return Unit
            }
            1 -> {
                val heldSeekSteps = primary as MutableIntState
                val player = extra as ExoPlayer
                val onShowControls = other as () -> Unit
                val lastSeekAtMs = shared as MutableLongState
                // The seek runs only while at least one held step is counted and a target is set.
                // A null target means nothing is pending.
                if (heldSeekSteps.intValue > 0) {
                    val targetMs = secondary.value as Long?
                    if (targetMs != null) {
                        // seekPlayerTo gets the target state itself, not just its value, together
                        // with the player, the controls callback and the timestamp state.
                        seekPlayerTo(player, onShowControls, lastSeekAtMs, secondary, targetMs, false)
                    }
                }
                return Unit
            }
            else -> {
                val tapLastClickMs = extra as MutableLongState
                val counter = other as MutableIntState
                // elapsedRealtime counts up steadily, so wall-clock changes cannot widen or narrow
                // the debounce window.
                val now = SystemClock.elapsedRealtime()
                // Ignore taps within 700 ms of the previous one
                if (now - tapLastClickMs.longValue >= 700L) {
                    // The stamp moves only for accepted taps. With a last accepted tap at 10000
                    // ms, a tap at 10500 is ignored (500 < 700), but a tap at 10750 is accepted
                    // (750 ≥ 700).
                    tapLastClickMs.longValue = now
                    if (secondary.value as Boolean) {
                        secondary.value = false
                        primary.value = false
                        // Closing through this path raises the counter by one, which code outside
                        // this file can observe as a change.
                        counter.intValue = counter.intValue + 1
                    } else {
                        (shared.value as () -> Unit).invoke()
                    }
                }
                // Returns true even when the tap was ignored by the debounce.
                return true
            }
        }
    }
}
