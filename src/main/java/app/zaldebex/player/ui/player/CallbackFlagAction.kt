/*
 * A no-argument function object that pairs a callback with a Boolean Compose state and picks how
 * to combine them by classId. For ids 0 to 3 it runs the callback and then forces the flag to
 * true. For any other id it flips the flag and then runs the callback.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableState

/* Runs the callback and sets or toggles the flag, chosen by classId. */
internal class CallbackFlagAction(
    private val callback: () -> Unit,
    private val flag: MutableState<Boolean>,
    private val classId: Int,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> {
                callback.invoke()
                flag.value = true
            }
            1 -> {
                callback.invoke()
                flag.value = true
            }
            2 -> {
                callback.invoke()
                flag.value = true
            }
            3 -> {
                callback.invoke()
                flag.value = true
            }
            else -> {
                // The flag is flipped before the callback runs, so the callback already reads the
                // new value. In the cases above, the callback still sees the old value.
                flag.value = !flag.value
                callback.invoke()
            }
        }
    }
}
