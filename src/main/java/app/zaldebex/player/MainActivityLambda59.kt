/*
 * A no-argument callback that makes one fixed write to a shared MutableState, with the write
 * chosen by the classId given at construction. Ids 0 to 8 pass the state and a fixed boolean to
 * setAppNavigationFlag. Ids 9 to 28 assign true, false or null directly. Every other id advances a
 * sort key string. It never takes an argument and always returns Unit.
 */
package app.zaldebex.player

import androidx.compose.runtime.MutableState

internal class MainActivityLambda59(
    private val state: MutableState<Any?>,
    private val classId: Int,
) : Function0<Any> {
    override operator fun invoke(): Any {
        // Many ids produce identical writes. Any id outside 0 to 28, negative ones included,
        // reaches the sort rotation, which casts the current value to String?. So that id needs a
        // state holding a string or null; a Boolean there throws ClassCastException.
        when (classId) {
            0 -> setAppNavigationFlag(state, false)
            1 -> setAppNavigationFlag(state, false)
            2 -> setAppNavigationFlag(state, true)
            3 -> setAppNavigationFlag(state, true)
            4 -> setAppNavigationFlag(state, false)
            5 -> setAppNavigationFlag(state, true)
            6 -> setAppNavigationFlag(state, true)
            7 -> setAppNavigationFlag(state, true)
            8 -> setAppNavigationFlag(state, true)
            9 -> {
                state.value = true
            }
            10 -> {
                state.value = false
            }
            11 -> {
                state.value = true
            }
            12 -> {
                state.value = false
            }
            13 -> {
                state.value = false
            }
            14 -> {
                state.value = true
            }
            15 -> {
                state.value = true
            }
            16 -> {
                state.value = false
            }
            17 -> {
                state.value = false
            }
            18 -> {
                state.value = false
            }
            19 -> {
                state.value = false
            }
            20 -> {
                state.value = true
            }
            21 -> {
                state.value = true
            }
            22 -> {
                state.value = false
            }
            23 -> {
                state.value = false
            }
            24 -> {
                state.value = false
            }
            25 -> {
                // Ids 25, 26 and 28 clear the state to null, and if the rotation later runs on it,
                // null maps to "recent".
                state.value = null
            }
            26 -> {
                state.value = null
            }
            27 -> {
                state.value = true
            }
            28 -> {
                state.value = null
            }
            // Cycles the sort order: recent -> title -> rating -> recent
            else -> state.value = when (state.value as String?) { "recent" -> "title"
                "title" -> "rating"
                else -> "recent" }
        }
        return Unit
    }

}
