/*
 * Reacts to focus changes by copying the focused flag into coordAux and calling function1 each
 * time focus is gained. Both classId branches do exactly the same work.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusStateImpl

class EPGScreenLambda3(
	private val function1: Function0<Any?>,
	private val coordAux: MutableState<Boolean>,
	private val classId: Int,
) : Function1<Any?, Any?> {

	override fun invoke(obj: Any?): Any? {
		val unit = Unit
		val focusState = obj as FocusStateImpl
		return when (classId) {
			0 -> {
				coordAux.value = focusState.isFocused
				if (focusState.isFocused) {
					function1.invoke()
				}
				unit
			}

			else -> {
				coordAux.value = focusState.isFocused
				if (focusState.isFocused) {
					function1.invoke()
				}
				unit
			}
		}
	}
}
