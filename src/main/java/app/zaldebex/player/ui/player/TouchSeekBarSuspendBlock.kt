package app.zaldebex.player.ui.player

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * The suspend block of the touch seek bar's pointer input.
 */
object TouchSeekBarSuspendBlock {

    /**
     * Handles seek drags on a pointer input scope.
     * Reports drag positions via [seekAt] and commits a single seek via [onSeekConfirmed] on release.
     *
     * @param enabled When false, no pointer handling takes place.
     * @param seekAt receives the pointer's x position while dragging.
     * @param onSeekConfirmed commits the seek with the dragged position when the drag ends.
     * @param dragPosition the dragged position in milliseconds.
     */
    suspend fun awaitSeekDrag(
        enabled: Boolean,
        seekAt: (Float) -> Unit,
        onSeekConfirmed: (Long) -> Unit,
        dragPosition: MutableLongState,
        pointerInputScope: PointerInputScope
    ) {
        // Returning before detectDragGestures means no drag gestures are detected while disabled.
        if (!enabled) return
        // The drag start position also updates the seek target, so a drag with no further movement
        // still seeks there.
        pointerInputScope.detectDragGestures(
            onDragStart = { offset ->
                seekAt(offset.x)
            },
            onDragEnd = {
                onSeekConfirmed(dragPosition.longValue)
            },
            onDragCancel = {
                // Commit the last drag position rather than discarding it.
                onSeekConfirmed(dragPosition.longValue)
            },
            onDrag = { change, _ ->
                seekAt(change.position.x)
            }
        )
    }
}
