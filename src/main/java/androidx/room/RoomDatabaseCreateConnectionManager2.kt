/*
 * Turns a two-argument function reference into a call to
 * NavUtils.compatTransactionCoroutineExecute on the receiving RoomDatabase. Both classId branches
 * make the same call.
 */
package androidx.room

import androidx.core.app.NavUtils
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionReferenceImpl

class `RoomDatabase$createConnectionManager$2`(
    arity : Int,
    receiver : Any?,
    owner : Class<*>,
    name : String,
    signature : String,
    flags : Int,
    @JvmField val classId : Int
) : FunctionReferenceImpl(arity, flags, owner, receiver, name, signature), (Any?, Any?) -> Any? {
    override fun invoke(p0 : Any?, p1 : Any?) : Any? {
        return when (classId) {
            0 -> {
                // Arguments are reordered: p0 carries the Function1 block and p1 the Continuation,
                // while the callee takes database, continuation, then block. Swapping p0 and p1 at
                // the call site throws ClassCastException.
                NavUtils.compatTransactionCoroutineExecute(
                    receiver as RoomDatabase,
                    p1 as Continuation<*>,
                    p0 as Function1<*, *>
                )
            }
            else -> {
                NavUtils.compatTransactionCoroutineExecute(
                    receiver as RoomDatabase,
                    p1 as Continuation<*>,
                    p0 as Function1<*, *>
                )
            }
        }
    }
}
