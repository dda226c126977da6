/*
 * Empties the database inside a transaction. invoke receives the transaction connection and a
 * continuation, then builds a suspending block that optionally defers foreign key checks. The
 * block deletes all rows of each table in tableNames and is started directly on the caller's
 * continuation.
 */
package androidx.room

import androidx.core.app.NavUtils
import androidx.room.coroutines.`PooledConnectionImpl$TransactionImpl`
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class `RoomDatabase$performClear$1$1$1`(
    @JvmField val hasForeignKeys : Boolean,
    @JvmField val tableNames : Array<String>,
    continuation : Continuation<*>?
) : (Any?, Any?) -> Any? {
    // Defers foreign key checks if needed, then empties every table inside the transaction.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0 : Any?, p1 : Any?) : Any? {
        val connection = p0 as `PooledConnectionImpl$TransactionImpl`
        val clear : suspend () -> Unit = {
            if (hasForeignKeys) {
                // Deferring moves foreign key checks to commit, so tables can be emptied in any
                // order even while rows still reference each other midway.
                execSQL(connection, "PRAGMA defer_foreign_keys = TRUE")
            }
            tableNames.forEach { tableName ->
                execSQL(connection, "DELETE FROM `$tableName`")
            }
        }
        // Returns either the finished result or the suspension marker; p1 must be the caller's
        // Continuation.
        return clear.startCoroutineUninterceptedOrReturn(p1 as Continuation<Unit>)
    }

    /**
     * Bridges NavUtils.execSQL, which takes an explicit continuation, into an ordinary suspend
     * call.
     */
    private suspend fun execSQL(connection : `PooledConnectionImpl$TransactionImpl`, sql : String) : Any? =
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            NavUtils.execSQL(connection, sql, continuation)
        }
}
