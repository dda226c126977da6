/*
 * Copies each Compose focus change into a shared nullable Boolean state, writing true or false but
 * never null.
 */
package app.zaldebex.player.ui.main

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class CategoryFocusListener(
    private val focusedState: MutableState<Boolean?>,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        focusedState.value = focusState.isFocused
    }
}
