/*
 * Replays a playlist row on recomposition: invoke calls PlaylistScreenKt.ModernPlaylistEntry again
 * with the playlist, the two flags, the focus requester and the four callbacks captured at
 * construction, plus the current composer.
 */
package app.zaldebex.player.ui.playlist

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusRequester

import app.zaldebex.player.data.local.Playlist

/** Restarts ModernPlaylistEntry with the captured arguments on recomposition. */
class ModernPlaylistEntryRecomposer(
    val playlist: Playlist,
    val isActive: Boolean,
    val isActivating: Boolean,
    val focusRequester: FocusRequester?,
    val onDeactivate: Function0<Any?>,
    val onActivate: Function0<Any?>,
    val onEdit: Function0<Any?>,
    val onDelete: Function0<Any?>,
    changedFlags: Int,
) : Function2<ComposerImpl, Int, Any> {

    override fun invoke(composer: ComposerImpl, changed: Int): Any {
        val updateChangedFlags = Updater.updateChangedFlags(1)
        // Arguments go out in the order they were captured, so the replayed row matches the
        // original call.
        PlaylistScreenKt.ModernPlaylistEntry(playlist, isActive, isActivating, focusRequester, onDeactivate, onActivate, onEdit, onDelete, composer, updateChangedFlags)
        return Unit
    }
}
