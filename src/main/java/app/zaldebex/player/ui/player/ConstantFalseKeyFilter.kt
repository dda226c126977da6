package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent

/**
 * KeyEvent predicate that always returns false (disables key interception).
 * The [state] and [flag] parameters are accepted but not used.
 */
class ConstantFalseKeyFilter(
    state: MutableState<*>,
    flag: Boolean,
) : (KeyEvent) -> Boolean {
    /**
     * Returning false leaves every key event unconsumed, so it passes on to other handlers.
     */
    override fun invoke(event: KeyEvent): Boolean = false
}
