/*
 * Turns a function reference into a no-argument callback. A classId of 0 reports closure of the
 * receiving RoomDatabase through `_access$onClosed`; any other id calls updateEnabledCallbacks on
 * an OnBackPressedDispatcher receiver.
 */
package androidx.room

import androidx.activity.OnBackPressedDispatcher
import kotlin.jvm.internal.FunctionReferenceImpl

class `RoomDatabase$closeBarrier$1`(
    arity : Int,
    receiver : Any?,
    owner : Class<*>,
    name : String,
    signature : String,
    flags : Int,
    @JvmField val classId : Int
) : FunctionReferenceImpl(arity, flags, owner, receiver, name, signature), () -> Any? {
    override fun invoke() : Any? {
        return when (classId) {
            0 -> {
                // The receiver must match the type the id expects, or the cast throws
                // ClassCastException.
                RoomDatabase.`_access$onClosed`(receiver as RoomDatabase)
            }
            1 -> {
                (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
            }
            else -> {
                (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
            }
        }
    }
}
