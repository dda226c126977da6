/*
 * Calls PlaylistScreen again with the arguments captured when this instance was built, letting the
 * composer re-run that screen by itself.
 */
package app.zaldebex.player.ui.playlist

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

class PlaylistScreenLambda24(
    val playlists: List<Any?>,
    val activeIndex: Int,
    val selectedIndex: Int?,
    val onSaveForm: Function4<Any?, Any?, Any?, Any?, Unit>,
    val onEditSave: Function5<Any?, Any?, Any?, Any?, Any?, Unit>,
    val onItemLongPress: Function1<Any?, Unit>,
    val onItemAction: Function2<Any?, Any?, Unit>,
    val onHeaderClick: Function0<Unit>,
    val onDismiss: Function0<Unit>,
    val onDelete: Function1<Any?, Unit>,
    onConfirm: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // The flags handed to PlaylistScreen are computed from the constant 1 on every call, not
        // taken from the incoming value.
        val updateChangedFlags = Updater.updateChangedFlags(1)
        PlaylistScreenKt.PlaylistScreen(
            playlists,
            activeIndex,
            selectedIndex,
            onSaveForm,
            onEditSave,
            onItemLongPress,
            onItemAction,
            onHeaderClick,
            onDismiss,
            onDelete,
            composer,
            updateChangedFlags
        )
    }
}
