/*
 * Reruns resizePicture on every layout pass of the view it is attached to, so the picture follows
 * that view's new bounds.
 */
package app.zaldebex.player.ui.player

import android.util.Size
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.State
import androidx.compose.ui.unit.IntSize

internal class ResizeLayoutListener(
    private val layout: FrameLayout,
    private val videoSize: State<Size?>,
    private val viewSize: State<IntSize>,
    private val pictureMode: State<SystemPictureMode>
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // The new and old bounds passed in are ignored; the sizes and mode are read from the State
        // holders at call time.
        resizePicture(layout, videoSize, viewSize, pictureMode)
    }
}
