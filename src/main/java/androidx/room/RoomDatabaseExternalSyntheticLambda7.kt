/*
 * Turns a nullable no-argument function into a one-argument callback. Id 0 returns its result, 1
 * runs it only while the FocusStateImpl is focused, 2 discards the result, and other ids skip a
 * null function.
 */
package androidx.room

import androidx.compose.ui.focus.FocusStateImpl

class `RoomDatabase$$ExternalSyntheticLambda7`(
    @JvmField val classId : Int,
    @JvmField val function : (() -> Any?)?
) : (Any?) -> Any? {
    override fun invoke(p0 : Any?) : Any? {
        return when (classId) {
            0 -> {
                function!!()
            }
            1 -> {
                if ((p0 as FocusStateImpl).isFocused) function!!()
                Unit
            }
            2 -> {
                function!!()
                Unit
            }
            else -> {
                function?.invoke()
                Unit
            }
        }
    }
}
