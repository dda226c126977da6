/*
 * Sets the shared focus state to null on every call and ignores the Boolean argument.
 */
package app.zaldebex.player.ui.main

import androidx.compose.runtime.MutableState

class ClearCategoryFocus(
    private val focusedState: MutableState<Boolean?>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        focusedState.value = null
    }
}
