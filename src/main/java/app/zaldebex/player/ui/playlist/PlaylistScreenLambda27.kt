/*
 * Builds one of two text buttons for a dialog's confirm slot, chosen by classId: 0 uses the label
 * lambda from PlaylistScreenKt, and any other value uses the one from SettingsScreenKt. Each
 * branch caches a PlaylistScreenLambda10 click handler built from the same selector and the three
 * captured values. Both branches skip their work when the caller reports no change and the
 * composer is skipping.
 */
package app.zaldebex.player.ui.playlist

import androidx.compose.material3.CardKt
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState

import app.zaldebex.player.ui.settings.SettingsScreenKt

class PlaylistScreenLambda27(
    val classId: Int,
    val textState: MutableState<*>,
    val selectedText: MutableState<*>,
    val onDelete: Function1<Any?, Unit>,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        val empty = `Composer$Companion`.Empty
        when (classId) {
            0 -> {
                // A value of 2 in the low two bits means the caller saw no change to its inputs.
                // Only then, and only while the composer is skipping, is the existing button kept
                // as it is.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(-1746271574)
                    val onDeleteChanged = composer.changed(onDelete)
                    var onClick = composer.rememberedValue()
                    // The handler is rebuilt only when onDelete differs from the last pass. The
                    // two state holders are captured but not compared, so the first handler keeps
                    // the holders it was built with.
                    if (onDeleteChanged || onClick === empty) {
                        onClick = PlaylistScreenLambda10(0, textState, selectedText, onDelete)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.end(false)
                    CardKt.TextButton(
                        onClick as Function0<Unit>, null, false, null, null, null, null,
                        PlaylistScreenKt.`lambda$1084296019`, composer, 805306368, 510
                    )
                }
            }
            else -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(-1746271574)
                    val onDeleteChanged = composer.changed(onDelete)
                    var onClick = composer.rememberedValue()
                    if (onDeleteChanged || onClick === empty) {
                        // Selector 1 is passed on here, so PlaylistScreenLambda10 receives the
                        // same choice that picked this branch.
                        onClick = PlaylistScreenLambda10(1, textState, selectedText, onDelete)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.end(false)
                    CardKt.TextButton(
                        onClick as Function0<Unit>, null, false, null, null, null, null,
                        SettingsScreenKt.`lambda$208624290`, composer, 805306368, 510
                    )
                }
            }
        }
    }
}
