/*
 * Draws one of several composable bodies, picked by classId. Ids 0 to 3 each show a text button
 * that runs action and takes its label from a composable defined elsewhere. Any other id shows the
 * about rows of the settings screen, with action passed in. Every branch uses the same action
 * field, so one instance stays bound to one callback for its whole lifetime.
 */
package app.zaldebex.player.ui.player

import androidx.compose.material3.CardKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

import app.zaldebex.player.ui.channels.ChannelScreenKt
import app.zaldebex.player.ui.playlist.PlaylistScreenKt
import app.zaldebex.player.ui.settings.SettingsScreenKt

class PlayerScreenKtExternalSyntheticLambda60 : Function2<Any?, Any?, Any?> {
    // Selects which of the merged lambda bodies this instance runs.
    val classId: Int
    val action: Function0<Unit>

    // Always builds the settings rows lambda; the id argument is not used.
    constructor(ignoredId: Int, action: Function0<Unit>) {
        this.classId = 4
        this.action = action
    }

    /**
     * Any classId outside 0 to 3 falls through to the settings rows branch.
     */
    constructor(action: Function0<Unit>, classId: Int, marker: Byte) {
        this.classId = classId
        this.action = action
    }

    override fun invoke(rawComposer: Any?, rawChanged: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = rawComposer as ComposerImpl
                // When the low two bits of the changed mask equal 2 and the composer reports
                // skipping, the whole group is skipped and not redrawn; branches 1 to 3 repeat the
                // same check.
                if (((rawChanged as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val label = RemoteSeekKt.`lambda$2075936634`
                    CardKt.TextButton(action, null, false, null, null, null, null, label, composer, 805306368, 510)
                }
            }
            1 -> {
                val composer = rawComposer as ComposerImpl
                if (((rawChanged as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    CardKt.TextButton(action, null, false, null, null, null, null, ChannelScreenKt.`lambda$1748731503`, composer, 805306368, 510)
                }
            }
            2 -> {
                val composer = rawComposer as ComposerImpl
                if (((rawChanged as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val label = RemoteSeekKt.`_lambda$_321606810`
                    CardKt.TextButton(action, null, false, null, null, null, null, label, composer, 805306368, 510)
                }
            }
            3 -> {
                val composer = rawComposer as ComposerImpl
                if (((rawChanged as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    CardKt.TextButton(action, null, false, null, null, null, null, PlaylistScreenKt.`_lambda$_1860036077`, composer, 805306368, 510)
                }
            }
            else -> {
                val composer = rawComposer as ComposerImpl
                // The changed mask passed on is built from the constant 1, not from rawChanged, so
                // this branch ignores the mask it was called with.
                val changedFlags = Updater.updateChangedFlags(1)
                SettingsScreenKt.AboutSettingsRows(action, composer, changedFlags)
            }
        }
        return Unit
    }
}
