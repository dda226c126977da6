/*
 * Renders one FilterChip per list index. A chip is selected when its index equals selectedIndex.
 * Its click handler is a remembered SelectIndexAction that passes the index to preferredRatio. Its
 * label is drawn by EPGScreenLambda8 from the string at that index of coordAux.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.material3.ChipKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt

class EPGScreenLambda6(
	private val selectedIndex: Int,
	private val coordAux: List<Any?>,
	private val preferredRatio: Function1<Any?, Any?>,
) : Function4<Any?, Any?, Any?, Any?, Any?> {

	override fun invoke(obj: Any?, obj2: Any?, obj3: Any?, obj4: Any?): Any? {
		val index = obj2 as Int
		val composer = obj3 as ComposerImpl
		var intValue = obj4 as Int
		// When bits 0x30 carry no state for the index, the composer is asked directly. It records
		// 32 if the index changed and 16 if it did not.
		if ((intValue and 0x30) == 0) {
			intValue = intValue or if (composer.changed(index)) 32 else 16
		}
		if ((intValue and 0x91) == 144 && composer.skipping) {
			composer.skipToGroupEnd()
		} else {
			val z = selectedIndex == index
			composer.startReplaceableGroup(-1633490746)
			// The action is rebuilt when the callback changed or when the index bits read 32.
			// Otherwise the remembered action is reused.
			val function0 = composer.changed(preferredRatio) or ((intValue and 0x70) == 32)
			var rememberedValue = composer.rememberedValue()
			if (function0 || rememberedValue == Composer.Empty) {
				rememberedValue = SelectIndexAction(preferredRatio, index, 0)
				composer.updateRememberedValue(rememberedValue)
			}
			@Suppress("UNCHECKED_CAST")
			val function02 = rememberedValue as Function0<Any?>
			composer.endReplaceableGroup()
			ChipKt.FilterChip(z, function02, ThreadMap_jvmKt.composableLambda(composer, 2043865259, EPGScreenLambda8(coordAux, index, 0)), null, false, null, null, null, null, null, null, composer, 384, 4088)
		}
		return Unit
	}
}
