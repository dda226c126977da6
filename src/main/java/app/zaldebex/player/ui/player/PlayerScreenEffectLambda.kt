package app.zaldebex.player.ui.player

import android.app.Activity
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.IntOffset
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import kotlin.math.roundToInt

/**
 * Shared body of two lambdas inside [PlayerScreen]:
 *  - classId 0: maps the current density to an x-offset
 *  - classId 1: DisposableEffect body that hides the system bars
 */
class PlayerScreenEffectLambda private constructor(private val classId: Int, private val fraction: Float, private val state: Any?) : (Any?) -> Any? {
    /**
     * classId 0 needs a MutableIntState, because invoke casts state to that type.
     */
    constructor(fraction: Float, state: MutableIntState) : this(classId = 0, fraction = fraction, state = state)

    /**
     * With intValue 400 and fraction 0.5, the offset is x = 190.
     */
    override fun invoke(receiver: Any?): Any = when (classId) {
            // Offset lambda: scaled x-offset shifted left by 10px.
            0 -> IntOffset(
                x = ((state as MutableIntState).intValue * fraction).roundToInt() - 10,
                y = 0,
            )
            // DisposableEffect body: hide the system bars.
            else -> {
                val activity = state as Activity?
                if (activity != null) {
                    // Lets the content draw behind the bars before they are hidden.
                    WindowCompat.setDecorFitsSystemWindows(activity.window, false)
                    val controller = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
                    // A swipe shows the bars only for a moment and does not restore the layout.
                    controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    controller.hide(WindowInsetsCompat.Type.systemBars())
                }
                // Returned even for a null activity, so the effect always has a disposal result.
                BrightnessRestoreEffect(activity, fraction)
            }
        }

    constructor(activity: Activity?, fraction: Float) : this(classId = 1, fraction = fraction, state = activity)
}
