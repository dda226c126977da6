/*
 * Reacts only to finger lifts on the player view: on live streams a lift low on the view hides the
 * panel and reports the tap, while one higher up toggles the panel.
 */
package app.zaldebex.player.ui.player

import android.view.MotionEvent
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.media3.ui.PlayerView

internal class PlayerTouchListener(
    private val isLive: Boolean,
    private val playerView: PlayerView,
    private val onTap: () -> Unit,
    private val panelVisible: MutableState<Boolean>,
) : View.OnTouchListener {
    override fun onTouch(
        v: View,
        event: MotionEvent,
    ): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            if (isLive) {
                val tapY = event.y
                // With height 1000 the threshold is 720, so a lift at y 800 counts as low.
                val overlayThreshold = playerView.height * 0.72f
                if (tapY >= overlayThreshold) {
                    panelVisible.value = false
                    onTap()
                } else {
                    panelVisible.value = !panelVisible.value
                }
            } else {
                // Other media report every tap, wherever it lands.
                onTap()
            }
        }
        // Returning false lets the view's own touch handling run too.
        return false
    }
}
