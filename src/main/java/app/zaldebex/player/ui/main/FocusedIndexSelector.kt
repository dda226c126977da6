/*
 * Stores its own index in the shared focused-index state when it gains focus; losing focus leaves
 * the stored index unchanged.
 */
package app.zaldebex.player.ui.main

import androidx.compose.runtime.MutableIntState

class FocusedIndexSelector(
    private val index: Int,
    private val focusedIndex: MutableIntState,
) : (Boolean) -> Unit {
    override fun invoke(focused: Boolean) {
        if (focused) {
            focusedIndex.intValue = index
        }
    }
}
