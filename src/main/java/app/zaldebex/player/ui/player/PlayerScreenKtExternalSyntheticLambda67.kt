/*
 * Composes one of three views, picked by classId: a track selection dialog, a program info dialog
 * for a live stream and one of its programs, or the mobile live group list. Each constructor
 * stores its arguments in the shared primary, secondary, handler and callback fields, and invoke
 * casts them back for the branch its classId names. The meaning of each field therefore depends on
 * which constructor ran.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.common.Tracks

import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.channels.ChannelScreenKt

class PlayerScreenKtExternalSyntheticLambda67 : Function2<Any?, Any?, Any?> {
    // Selects which of the merged lambda bodies this instance runs.
    val classId: Int
    val primary: Any?
    val secondary: Any?
    val callback: Function<*>
    val handler: Any?
    val extra: Int

    constructor(stream: LiveStream, program: EpgProgram, callback: Function1<Any?, Unit>, handler: Function0<Unit>, extra: Int) {
        this.classId = 1
        this.primary = stream
        this.secondary = program
        this.callback = callback
        this.handler = handler
        this.extra = extra
    }

    /**
     * For branch 0, extra goes straight through as the third argument of TrackSelectionDialog.
     */
    constructor(title: String, tracks: Tracks, extra: Int, handler: Function0<Unit>, callback: Function2<Any?, Any?, Unit>, changedFlags: Int) {
        this.classId = 0
        this.primary = title
        this.secondary = tracks
        this.extra = extra
        this.handler = handler
        this.callback = callback
    }

    /**
     * Here groups goes into secondary and selectedGroup into primary, the reverse of the argument
     * order, which matches how branch 2 reads them.
     */
    constructor(groups: List<*>, selectedGroup: String, focusRequester: FocusRequester, callback: Function1<Any?, Unit>, extra: Int) {
        this.classId = 2
        this.secondary = groups
        this.primary = selectedGroup
        this.handler = focusRequester
        this.callback = callback
        this.extra = extra
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(rawComposer: Any?, rawChanged: Any?): Any? {
        when (classId) {
            0 -> {
                val title = primary as String
                val tracks = secondary as Tracks
                val onDismiss = handler as Function0<Unit>
                val onTrackSelected = callback as Function2<Any?, Any?, Unit>
                val composer = rawComposer as ComposerImpl
                // This branch uses the fixed value 3463 as its changed mask, not a value built
                // from extra.
                val changedFlags = Updater.updateChangedFlags(3463)
                PlayerScreenKt.TrackSelectionDialog(title, tracks, extra, onDismiss, onTrackSelected, composer, changedFlags)
            }
            1 -> {
                val liveStream = primary as LiveStream
                val epgProgram = secondary as EpgProgram
                val onAction = callback as Function1<Any?, Unit>
                val onDismiss = handler as Function0<Unit>
                val composer = rawComposer as ComposerImpl
                // Or-ing extra with 1 sets its lowest bit, so an extra of 0 is passed as 1 and an
                // extra of 4 as 5; branch 2 builds its mask the same way.
                ChannelScreenKt.ProgramInfoDialog(liveStream, epgProgram, onAction, onDismiss, composer, Updater.updateChangedFlags(extra or 1))
            }
            else -> {
                // Only the List itself is checked by this cast; the element type is not checked
                // here.
                val list = secondary as List<LiveStream>
                val selectedGroup = primary as String
                val focusRequester = handler as FocusRequester
                val onSelect = callback as Function1<Any?, Unit>
                val composer = rawComposer as ComposerImpl
                ChannelScreenKt.MobileLiveGroups(list, selectedGroup, focusRequester, onSelect, composer, Updater.updateChangedFlags(extra or 1))
            }
        }
        return Unit
    }
}
