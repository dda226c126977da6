package app.zaldebex.player.ui.playlist

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.data.local.Playlist

/**
 * Grid content for the playlist list: one [ModernPlaylistEntry] per playlist, keyed by
 * [Playlist.id].
 *
 * The [initialFocusRequester] is handed to the entry at [initialFocusIndex]; every other
 * entry gets no requester.
 */
internal class PlaylistGridContent(
    private val playlists: List<Playlist>,
    private val activePlaylistId: Int?,
    private val initialFocusIndex: Int,
    private val initialFocusRequester: FocusRequester,
    private val onSelectPlaylist: (Playlist, () -> Unit) -> Unit,
    private val onDeactivatePlaylist: () -> Unit,
    private val activatingPlaylistId: MutableState<Int?>,
    private val playlistBeingEdited: MutableState<Playlist?>,
    private val playlistBeingDeleted: MutableState<Playlist?>,
) : (LazyGridScope) -> Unit {
    /**
     * The count, the keys and each row come from [playlists]. Keys must be unique, because lazy
     * grids reject a repeated key.
     */
    override fun invoke(content: LazyGridScope) {
        content.items(
            count = playlists.size,
            key = { index -> playlists[index].id },
        ) { index ->
            val playlist = playlists[index]
            // Reading the state inside the item means a spinner change recomposes rows, not the
            // whole grid.
            val spinnerId = activatingPlaylistId.value
            // The spinner id is set before the selection starts and is cleared only when the
            // selection calls back.
            ModernPlaylistEntry(
                playlist = playlist,
                isActive = activePlaylistId != null && playlist.id == activePlaylistId,
                isActivating = spinnerId != null && spinnerId == playlist.id,
                focusRequester = if (index == initialFocusIndex) initialFocusRequester else null,
                onClick = {
                    activatingPlaylistId.value = playlist.id
                    onSelectPlaylist(playlist) { activatingPlaylistId.value = null }
                },
                onDeactivate = onDeactivatePlaylist,
                onEdit = { playlistBeingEdited.value = playlist },
                onDelete = { playlistBeingDeleted.value = playlist },
            )
        }
    }
}
