package androidx.room

import androidx.room.Transactor.SQLiteTransactionType
import androidx.room.coroutines.RawConnectionAccessor
import androidx.sqlite.SQLiteConnection

/**
 * Room's own code for running work on a connection (moved here from the touch seek bar's file,
 * where it was mixed in; the Room library does this work).
 */
object RoomConnectionBlock {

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
