/*
 * Turns a finger lift on a view into either a toggle of control visibility or a reconnect request.
 * Which one happens is fixed by toggleControls at construction.
 */
package app.zaldebex.player.ui.player

import android.view.MotionEvent
import android.view.View
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class TapListener(
    private val toggleControls: Boolean,
    private val controlsVisible: MutableState<Boolean>,
    private val reconnectRequest: MutableIntState
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            if (toggleControls) controlsVisible.value = !controlsVisible.value
            else reconnectRequest.intValue = reconnectRequest.intValue + 1
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }
}
