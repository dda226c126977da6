package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/* State updates that bump a counter afterwards, chosen by classId. */
internal class PlayerScreenLambda19(
    private val classId: Int,
    private val counter: MutableIntState,
    private val flag: MutableState<Any?>,
) : () -> Unit {

    /**
     * Always selects case 0. state and state2 are dropped, state3 becomes the flag and state4 the
     * counter.
     */
    constructor(
        state: MutableState<Any?>,
        state2: MutableState<Any?>,
        state3: MutableState<Any?>,
        state4: MutableIntState,
    ) : this(0, state4, state3)

    override fun invoke() {
        when (classId) {
            0 -> {
                flag.value = true
                counter.intValue = counter.intValue + 1
            }
            1 -> {
                flag.value = false
                counter.intValue = counter.intValue + 1
            }
            2 -> {
                // Cycle to the next picture mode
                val index = (flag.value as SystemPictureMode).ordinal + 1
                val values = SystemPictureMode.entries
                // The modulo wraps past the last entry. With three entries, ordinal 2 gives 3 % 3
                // = 0, the first mode.
                flag.value = values[index % values.size]
                counter.intValue = counter.intValue + 1
            }
            3 -> {
                flag.value = true
                counter.intValue = counter.intValue + 1
            }
            else -> {
                flag.value = false
                counter.intValue = counter.intValue + 1
            }
        }
    }
}
