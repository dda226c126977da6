package app.zaldebex.player.ui.settings

import androidx.compose.runtime.MutableState

internal class ConditionalStateAction(
    private val flag: Boolean,
    private val onEnable: (Boolean) -> Unit,
    private val text: MutableState<String>,
    private val enabled: MutableState<Boolean>
) : () -> Unit {
    /**
     * With flag set, the text is cleared and the field enabled. Otherwise only onEnable(true) runs
     * and the text stays as it is.
     */
    override fun invoke() {
        if (flag) {
            text.value = ""; enabled.value = true
        } else {
            onEnable(true)
        }
    }
}
