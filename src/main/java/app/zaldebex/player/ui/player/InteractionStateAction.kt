/*
 * Runs as a no-argument callback that writes one value into target and then adds one to the
 * interaction counter, with classId choosing the value. Cases 0 and 3 set true, case 1 and every
 * other id set false, and case 2 advances a SystemPictureMode. The secondary constructor fixes
 * case 0 and ignores its first two states.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/* State updates that count an interaction afterwards, chosen by classId. */
internal class InteractionStateAction(
    private val classId: Int,
    private val interactions: MutableIntState,
    private val target: MutableState<Any?>,
) : () -> Unit {

    /**
     * Always selects case 0. state and state2 are dropped.
     */
    constructor(
        state: MutableState<Any?>,
        state2: MutableState<Any?>,
        target: MutableState<Any?>,
        interactions: MutableIntState,
    ) : this(0, interactions, target)

    override fun invoke() {
        when (classId) {
            0 -> {
                target.value = true
                interactions.intValue = interactions.intValue + 1
            }
            1 -> {
                target.value = false
                interactions.intValue = interactions.intValue + 1
            }
            // The cast requires target to hold a SystemPictureMode; any other value, including
            // null, throws before the counter changes.
            2 -> {
                // Cycle to the next picture mode
                val index = (target.value as SystemPictureMode).ordinal + 1
                val values = SystemPictureMode.entries
                // The modulo wraps the last mode back to the first: with three modes, ordinal 2
                // gives index 3, and 3 % 3 is 0.
                target.value = values[index % values.size]
                interactions.intValue = interactions.intValue + 1
            }
            3 -> {
                target.value = true
                interactions.intValue = interactions.intValue + 1
            }
            else -> {
                target.value = false
                interactions.intValue = interactions.intValue + 1
            }
        }
    }
}
