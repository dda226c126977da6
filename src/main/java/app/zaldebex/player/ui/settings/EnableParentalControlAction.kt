package app.zaldebex.player.ui.settings

import androidx.compose.runtime.MutableState

internal class EnableParentalControlAction(
    private val needsPin: Boolean,
    private val onEnable: (Boolean) -> Unit,
    private val pinText: MutableState<String>,
    private val askPin: MutableState<Boolean>
) : () -> Unit {
    /**
     * With needsPin set, the PIN text is cleared and the PIN field shown. Otherwise only
     * onEnable(true) runs and the text stays as it is.
     */
    override fun invoke() {
        if (needsPin) {
            pinText.value = ""; askPin.value = true
        } else {
            onEnable(true)
        }
    }
}
