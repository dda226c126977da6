/*
 * A one-argument callback that stores its argument, or a value derived from it, into a shared
 * MutableState, with classId fixing which conversion applies. Focus ids keep only whether the node
 * is focused. Text ids store the string as is, store it cleaned, or store it only when it passes a
 * digit check. Other ids store a LicenseAccess, TrialAccess or list. Id 2 is the exception: it
 * leaves the state untouched and answers a membership question. Each cast throws
 * ClassCastException if p1 has the wrong type for its id.
 */
package app.zaldebex.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusStateImpl
import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.utils.LicenseAccess
import app.zaldebex.player.utils.TrialAccess

internal class MainActivityLambda6(
    private val state: MutableState<Any?>,
    private val classId: Int,
) : Function1<Any, Any> {
    override operator fun invoke(p1: Any): Any {
        when (classId) {
            0 -> {
                state.value = p1 as LicenseAccess
            }
            1 -> {
                state.value = (p1 as FocusStateImpl).isFocused
            }
            2 -> {
                val streamId = p1 as Int
                val favoriteChannels = state.value as List<FavoriteChannel>
                // Reads rather than writes the state, which must hold a List<FavoriteChannel>, and
                // returns true if any entry has the given streamId; an empty list gives false. It
                // is the only branch whose result is not Unit.
                return favoriteChannels.any { it.streamId == streamId }
            }
            3 -> {
                state.value = p1 as TrialAccess
            }
            4 -> {
                state.value = p1 as String
            }
            5 -> {
                state.value = (p1 as FocusStateImpl).isFocused
            }
            6 -> {
                state.value = p1 as String
            }
            // Keeps only letters, digits and whitespace, then upper-cases with Locale.ROOT so the
            // result does not depend on the device language; for example "ab-1 c" becomes "AB1 C".
            7 ->
                state.value =
                    (p1 as String).filter { it.isLetterOrDigit() || it.isWhitespace() }.uppercase(java.util.Locale.ROOT)
            8 -> {
                state.value = p1 as String
            }
            9 -> {
                state.value = p1 as String
            }
            10 -> {
                state.value = (p1 as FocusStateImpl).isFocused
            }
            11 -> {
                state.value = (p1 as FocusStateImpl).isFocused
            }
            12 -> {
                state.value = (p1 as FocusStateImpl).isFocused
            }
            13 ->
                state.value =
                    (p1 as String).filter { it.isLetterOrDigit() || it.isWhitespace() }.uppercase(java.util.Locale.ROOT)
            14 -> {
                state.value = p1 as String
            }
            15 -> {
                state.value = p1 as String
            }
            16 -> {
                // True while this node or one of its children holds focus
                state.value = when ((p1 as FocusStateImpl)) {
                    FocusStateImpl.ActiveParent, FocusStateImpl.Active, FocusStateImpl.Captured -> true
                    FocusStateImpl.Inactive -> false
                }
            }
            17 -> {
                // Only strings of at most 6 digits are stored: "123456" is kept, while "1234567"
                // or "12a" is dropped and the previous value stays. The empty string passes, since
                // all() is true for it, so the field can be cleared.
                if (((p1 as String)).length <= 6 && p1.all { it.isDigit() }) {
                    state.value = p1
                }
            }
            18 -> {
                state.value = (p1 as FocusStateImpl).isFocused
            }
            19 -> {
                state.value = (p1 as FocusStateImpl).isFocused
            }
            20 -> {
                state.value = p1 as String
            }
            21 -> {
                state.value = p1 as String
            }
            22 -> {
                if (((p1 as String)).length <= 6 && p1.all { it.isDigit() }) {
                    state.value = p1
                }
            }
            23 -> {
                state.value = (p1 as FocusStateImpl).isFocused
            }
            24 -> {
                state.value = (p1 as FocusStateImpl).isFocused
            }
            25 -> {
                // Same check with a limit of 4 digits, so "2024" is stored and "20245" is ignored.
                if (((p1 as String)).length <= 4 && p1.all { it.isDigit() }) {
                    state.value = p1
                }
            }
            26 -> {
                if (((p1 as String)).length <= 4 && p1.all { it.isDigit() }) {
                    state.value = p1
                }
            }
            27 -> {
                state.value = p1 as List<*>
            }
            else -> {
                state.value = p1 as String
            }
        }
        return Unit
    }

}
