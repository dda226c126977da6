package app.zaldebex.player.ui.player

import androidx.compose.runtime.State

// Calls the handler held in state; classId picks the kind of handler.
class StateHandlerAction(
    val state: State<*>,
    val classId: Int
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            // Cases 0 and 1 both pass -1 to the stored (Int) handler.
            0 -> {
                (state.value as (Int) -> Any?).invoke(-1)
            }
            1 -> {
                (state.value as (Int) -> Any?).invoke(-1)
            }
            else -> {
                // A null value means there is no handler, and nothing runs.
                val value = state.value as (() -> Any?)?
                value?.invoke()
            }
        }
    }
}
