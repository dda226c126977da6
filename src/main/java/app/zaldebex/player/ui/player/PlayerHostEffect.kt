/*
 * A function object used as a Compose DisposableEffect body. On each run it narrows the given
 * Activity to MainActivity and returns a PlayerHostDisposable built from the live flag, that
 * activity and a mode number. The mode is 0 when screen is 0 and 1 for every other screen value.
 * The controls state passed to the constructor is not kept in any field.
 */
package app.zaldebex.player.ui.player

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import app.zaldebex.player.MainActivity

/* DisposableEffect body that registers the dispose handler for the host activity. */
internal class PlayerHostEffect(
    private val activity: Activity?,
    private val isLive: Boolean,
    showPlayerControls: MutableState<*>,
    private val screen: Int,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return when (screen) {
            0 -> {
                // An `is` check is false for null, so a missing activity and an activity of
                // another type both give null here.
                val hostActivity = if (activity is MainActivity) activity else null
                PlayerHostDisposable(isLive, hostActivity, 0)
            }
            else -> {
                val hostActivity = if (activity is MainActivity) activity else null
                PlayerHostDisposable(isLive, hostActivity, 1)
            }
        }
    }
}
