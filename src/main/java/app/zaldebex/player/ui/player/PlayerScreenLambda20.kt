package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableState

/* Runs the callback and sets or toggles the flag, chosen by classId. */
internal class PlayerScreenLambda20(
    private val function: () -> Unit,
    private val state: MutableState<Boolean>,
    private val classId: Int,
) : () -> Unit {

    /**
     * Cases 0 to 3 are identical: run the callback, then set the flag.
     */
    override fun invoke() {
        when (classId) {
            0 -> {
                function.invoke()
                state.value = true
            }
            1 -> {
                function.invoke()
                state.value = true
            }
            2 -> {
                function.invoke()
                state.value = true
            }
            3 -> {
                function.invoke()
                state.value = true
            }
            else -> {
                // The toggle happens before the callback, so the callback already sees the new
                // value.
                state.value = !state.value
                function.invoke()
            }
        }
    }
}
