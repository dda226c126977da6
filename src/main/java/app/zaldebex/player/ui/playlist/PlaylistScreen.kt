package app.zaldebex.player.ui.playlist

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.ui.theme.focusGlow

@Composable
fun ModernPlaylistEntry(
    playlist: Playlist,
    isSelected: Boolean,
    isActive: Boolean,
    requester: FocusRequester,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    var isCardFocused by remember { mutableStateOf(false) }
    // True whenever managedPlaylistId is set, whatever its value.
    val hasManagedId = playlist.managedPlaylistId != null

    // The focus group keeps focus traversal among the card's children, and the focus callback
    // drives the glow.
    val focusModifier = Modifier.fillMaxWidth()
        .focusGroup()

    Card(
        modifier = focusModifier
            .onFocusChanged { isCardFocused = it.isFocused }
            .focusGlow(focused = isCardFocused),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        PlaylistEntryContent(
            playlist = playlist,
            hasManagedId = hasManagedId,
            isSelected = isSelected,
            isActive = isActive,
            requester = requester,
            onLongClick = onLongClick,
            onClick = onClick,
            onEdit = onEdit,
            onDelete = onDelete
        )
    }
}

@Composable
fun PlaylistFormDialog(
    playlist: Playlist?,
    onDismiss: () -> Unit,
    onSave: (String, String, String, String) -> Unit
) {
    // Keyed on playlist, so opening the dialog for a different playlist resets every field instead
    // of keeping the previous edits.
    var playlistName by remember(playlist) { mutableStateOf(playlist?.name ?: "") }
    var playlistHost by remember(playlist) { mutableStateOf(playlist?.host ?: "") }
    var playlistUser by remember(playlist) { mutableStateOf(playlist?.user ?: "") }
    // Password never prefills, even when editing. An empty password passes validation only when
    // editing, as the check below allows.
    var playlistPassword by remember(playlist) { mutableStateOf("") }

    val isEditing = playlist != null
    // A password is only required when adding a new playlist
    val isFormValid =
        playlistHost.trim().startsWith("http") && playlistUser.trim().isNotEmpty() &&
                (isEditing || playlistPassword.trim().isNotEmpty())

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            PlaylistFormConfirm(
                isFormValid = isFormValid,
                isEditing = isEditing,
                onSave = onSave,
                playlistName = playlistName,
                playlistHost = playlistHost,
                playlistUser = playlistUser,
                playlistPassword = playlistPassword
            )
        },
        dismissButton = { PlaylistFormDismiss(onDismiss) },
        title = { PlaylistFormTitle(isEditing) },
        text = {
            PlaylistFormFields(
                playlistName = playlistName,
                onPlaylistNameChange = { playlistName = it },
                playlistHost = playlistHost,
                onPlaylistHostChange = { playlistHost = it },
                playlistUser = playlistUser,
                onPlaylistUserChange = { playlistUser = it },
                playlistPassword = playlistPassword,
                onPlaylistPasswordChange = { playlistPassword = it },
                isEditing = isEditing
            )
        },
        shape = RoundedCornerShape(24.dp),
        containerColor = MaterialTheme.colorScheme.surface
    )
}

@Composable
fun PlaylistScreen(
    playlists: List<Playlist>,
    currentPlaylistIndex: Int,
    activePlaylistId: Int?,
    onPlaylistAdd: (String, String, String, String) -> Unit,
    onPlaylistAction: (Playlist, Boolean, Boolean, Boolean, Boolean) -> Unit,
    onSelectPlaylist: (Playlist) -> Unit,
    onRefresh: (Playlist, Boolean) -> Unit,
    onBackClicked: () -> Unit,
    onSettingsClicked: () -> Unit,
    onSearch: (String) -> Unit
) {
    // Plain remember, not rememberSaveable, so dialog, search and error state reset on
    // configuration change. PlaylistContent owns none of it and changes it only through the
    // callbacks.
    var showAddDialog by remember { mutableStateOf(false) }
    var playlistToEdit by remember { mutableStateOf<Playlist?>(null) }
    var playlistToDelete by remember { mutableStateOf<Playlist?>(null) }
    var showSearch by remember { mutableStateOf(false) }
    var searchQuery by remember { mutableStateOf("") }
    var refreshError by remember { mutableStateOf<String?>(null) }

    val listState = rememberLazyGridState()
    // One requester, shared by the scroll effect and the active entry, so the effect can move
    // focus onto that entry.
    val activePlaylistFocusRequester = remember { FocusRequester() }
    // Index of the active playlist in the list, falling back to the first entry
    val currentActivePlaylistIndex = remember(activePlaylistId, playlists) {
        // A missing id gives indexOfFirst = -1, and takeIf turns that into 0. A null id or an
        // empty list also gives 0. Example: id 7 at position 2 gives 2, and an id not in the list
        // gives 0.
        activePlaylistId?.let { id -> playlists.indexOfFirst { it.id == id } }
            ?.takeIf { it >= 0 } ?: 0
    }

    // Reruns only when the list size or the active index changes. Replacing entries without
    // changing the count does not repeat the scroll.
    LaunchedEffect(playlists.size, currentActivePlaylistIndex) {
        playlistScrollEffect(playlists, listState, currentActivePlaylistIndex, activePlaylistFocusRequester)
    }

    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        floatingActionButton = {
            PlaylistAddButton(onClick = { showAddDialog = true })
        }
    ) { paddingValues ->
        PlaylistContent(
            paddingValues = paddingValues,
            playlists = playlists,
            currentPlaylistIndex = currentPlaylistIndex,
            activePlaylistId = activePlaylistId,
            currentActivePlaylistIndex = currentActivePlaylistIndex,
            listState = listState,
            activePlaylistFocusRequester = activePlaylistFocusRequester,
            showAddDialog = showAddDialog,
            onShowAddDialogChange = { showAddDialog = it },
            searchQuery = searchQuery,
            onSearchQueryChange = { searchQuery = it },
            showSearch = showSearch,
            onShowSearchChange = { showSearch = it },
            playlistToEdit = playlistToEdit,
            onPlaylistToEditChange = { playlistToEdit = it },
            playlistToDelete = playlistToDelete,
            onPlaylistToDeleteChange = { playlistToDelete = it },
            refreshError = refreshError,
            onRefreshErrorChange = { refreshError = it },
            onPlaylistAdd = onPlaylistAdd,
            onPlaylistAction = onPlaylistAction,
            onSelectPlaylist = onSelectPlaylist,
            onRefresh = onRefresh,
            onBackClicked = onBackClicked,
            onSettingsClicked = onSettingsClicked,
            onSearch = onSearch
        )
    }
}

// Dimmed when there is no expiration date, error color once expired, primary otherwise
@Composable
fun playlistExpirationColor(expiresAt: Long?): Color = when {
    expiresAt == null -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f)
    // Compared against the wall clock in epoch milliseconds, and equality counts as expired. The
    // color changes only on recomposition, not when the deadline passes on its own.
    expiresAt <= System.currentTimeMillis() -> MaterialTheme.colorScheme.error
    else -> MaterialTheme.colorScheme.primary
}
