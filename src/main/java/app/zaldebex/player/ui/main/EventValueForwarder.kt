package app.zaldebex.player.ui.main

import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset

/* ktlint-disable */
// @formatter:off

// classId 0 forwards the focus flag of a FocusState, any other the x of an Offset
internal class EventValueForwarder(
    private val classId: Int,
    private val function: Function1<*, Unit>,
) : Function1<Any?, Unit> {
    /**
     * The cast follows classId. An argument of the other type throws ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (function as Function1<Boolean, Unit>).invoke((p1 as FocusState).isFocused)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (function as Function1<Float, Unit>).invoke((p1 as Offset).x)
            }
        }
    }
}
