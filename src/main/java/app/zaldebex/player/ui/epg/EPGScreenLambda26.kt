/*
 * Wraps a call to MobileCatchupScreen as a two-argument composable function. It casts the first
 * argument to ComposerImpl, ignores the second, and passes all eighteen screen values through in
 * constructor order, followed by two converted flag words.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

import app.zaldebex.player.data.model.EpgProgram

class EPGScreenLambda26(
	private val str: String,
	private val list: ArrayList<Any?>,
	private val list2: List<Any?>,
	private val int2: Int?,
	private val function1: Function1<Any?, Any?>,
	private val list3: List<Any?>,
	private val int: Int,
	private val function12: Function1<Any?, Any?>,
	private val str2: String,
	private val function13: Function1<Any?, Any?>,
	private val int3: Int,
	private val int4: Int,
	private val list4: List<Any?>,
	private val epgProgram: EpgProgram,
	private val function14: Function1<Any?, Any?>,
	private val function15: Function1<Any?, Any?>,
	private val function16: Function1<Any?, Any?>,
	private val function17: Function1<Any?, Any?>,
	private val changed: Int,
	private val coordAux: Int,
) : Function2<Any?, Any?, Any?> {

	override fun invoke(obj: Any?, obj2: Any?): Any? {
		val composer = obj as ComposerImpl
		// ORs 1 into changed before converting it. coordAux is converted as it stands and becomes
		// the second flag word.
		val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
		val updateChangedFlags1 = Updater.updateChangedFlags(coordAux)
		MobileCatchupScreen(str, list, list2, int2, function1, list3, int, function12, str2, function13, int3, int4, list4, epgProgram, function14, function15, function16, function17, composer, updateChangedFlags, updateChangedFlags1)
		return Unit
	}
}
