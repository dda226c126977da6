package app.zaldebex.player.ui.player

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.room.RoomDatabase
import androidx.room.Transactor
import androidx.room.Transactor.SQLiteTransactionType
import androidx.room.coroutines.RawConnectionAccessor
import androidx.sqlite.SQLiteConnection

/**
 * Suspend blocks for the touch seek bar's pointer input and for running work on a Room connection.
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
        dragPosition: ParcelableSnapshotMutableLongState,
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

    /**
     * Runs [block] on the raw connection of [transactor], inside an immediate
     * transaction when [isTransaction] is true.
     *
     * In the transaction case the invalidation tracker is synced before the
     * transaction and a refresh is scheduled afterwards, unless an outer
     * transaction is still open.
     *
     * @param isTransaction If true, [block] runs inside an immediate transaction.
     * @param db The Room database.
     * @param block The function to invoke with the raw connection.
     * @param transactor The connection to run [block] on.
     *
     * @return The result of [block].
     */
    suspend fun runInTransaction(
        isTransaction: Boolean,
        db: RoomDatabase,
        block: (SQLiteConnection) -> Any?,
        transactor: Transactor
    ): Any? {
        return if (isTransaction) {
            // IMMEDIATE takes the SQLite write lock when the transaction begins, not at its first
            // write.
            val transactionType = SQLiteTransactionType.IMMEDIATE
            // Only the outermost call syncs, so nested calls add no extra sync.
            if (!transactor.inTransaction()) {
                db.invalidationTracker.sync()
            }
            val result = transactor.withTransaction(transactionType) {
                block((this as RawConnectionAccessor).rawConnection)
            }
            // Checked after the transaction closes; while an outer transaction is still open, the
            // refresh is left for the outermost caller.
            if (!transactor.inTransaction()) {
                val invalidationTracker = db.invalidationTracker
                // Runs asynchronously, so this call does not wait for the refresh to complete.
                invalidationTracker.implementation.refreshInvalidationAsync(
                    invalidationTracker.onRefreshScheduled,
                    invalidationTracker.onRefreshCompleted
                )
            }
            result
        } else {
            // This path skips both the invalidation sync and the refresh scheduling.
            block((transactor as RawConnectionAccessor).rawConnection)
        }
    }
}
