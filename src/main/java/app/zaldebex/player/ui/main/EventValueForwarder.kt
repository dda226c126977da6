package app.zaldebex.player.ui.main

import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset

/* ktlint-disable */
// @formatter:off

// eventType 0 forwards the focus flag of a FocusState, any other the x of an Offset
internal class EventValueForwarder(
    private val eventType: Int,
    private val onValue: Function1<*, Unit>,
) : Function1<Any?, Unit> {
    /**
     * The cast follows eventType. An argument of the other type throws ClassCastException.
     */
    override fun invoke(event: Any?) {
        when (eventType) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (onValue as Function1<Boolean, Unit>).invoke((event as FocusState).isFocused)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (onValue as Function1<Float, Unit>).invoke((event as Offset).x)
            }
        }
    }
}
