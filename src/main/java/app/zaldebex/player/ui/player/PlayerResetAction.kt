/*
 * Writes one fixed pair into two shared state holders, chosen by mode each time the action runs.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableState

/** Sets [value] and [value2] to the pair selected by [mode]. */
class PlayerResetAction(
    private val value: MutableState<Any?>,
    private val value2: MutableState<Any?>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        // Both holders are typed Any?, so a Boolean, an Int, a String or null can each be stored.
        when (mode) {
            0 -> {
                value.value = true
                value2.value = false
            }
            1 -> {
                value.value = null
                value2.value = 2
            }
            2 -> {
                value.value = null
                value2.value = 4
            }
            3 -> {
                value.value = ""
                value2.value = true
            }
            else -> {
                value.value = ""
                value2.value = true
            }
        }
    }
}
