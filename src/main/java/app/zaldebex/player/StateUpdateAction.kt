/*
 * Runs one of three UI actions chosen by variant, casting the captured values and state to the
 * types that branch needs. Variant 0 pops navigation on back and, when nothing pops, uses the long
 * state as the last press time to choose between a toast and closing the task. Variant 1 resets
 * the settings-profile picker and bumps a reload key. Any other variant ends a seek only for a
 * matching label.
 */
package app.zaldebex.player

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

// A callback that updates [state] from three captured values; [variant] selects which body runs
// when invoked.
class StateUpdateAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val state: MutableState<*>,
    val variant: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (variant) {
            0 -> {
                val navController = first as NavHostController
                val activity = second as MainActivity?
                val context = third as Context
                val lastBackTime = state as MutableLongState
                if (!navController.popBackStack()) {
                    // Nothing left to pop: a second press within two seconds closes the task.
                    val now = System.currentTimeMillis()
                    // A last press at 10,000 ms and a current time of 11,500 ms give a gap of
                    // 1,500, so the task finishes. At 12,500 ms the gap is 2,500, so the time is
                    // stored and the toast shows. A gap of exactly 2000 also finishes.
                    if (now - lastBackTime.longValue > 2000L) {
                        lastBackTime.longValue = now
                        Toast.makeText(context, "Appuyez encore sur Retour pour quitter", Toast.LENGTH_SHORT).show()
                    } else {
                        activity?.finishAndRemoveTask()
                    }
                }
                return Unit
            }
            1 -> {
                val settingsProfileIdx = first as MutableIntState
                @Suppress("UNCHECKED_CAST")
                val settingsProfilePicking = second as MutableState<Boolean>
                @Suppress("UNCHECKED_CAST")
                val settingsProfileError = third as MutableState<Any?>
                val settingsFullReloadKey = state as MutableIntState
                settingsProfileIdx.intValue = 0
                settingsProfilePicking.value = true
                settingsProfileError.value = null
                // The key changes on every call, even when the other three values were already at
                // their reset values.
                settingsFullReloadKey.intValue = settingsFullReloadKey.intValue + 1
                return Unit
            }
            else -> {
                val label = first as String
                @Suppress("UNCHECKED_CAST")
                val seek = second as (Boolean) -> Unit
                @Suppress("UNCHECKED_CAST")
                val userSeeking = third as MutableState<String?>
                @Suppress("UNCHECKED_CAST")
                val userSeekValue = state as MutableState<Boolean>
                // If another label is seeking, or none is, nothing changes.
                if (userSeeking.value == label) {
                    seek(false)
                    userSeekValue.value = false
                }
                return Unit
            }
        }
    }
}
