/*
 * Renders the playlist management screen: a one-column list of saved Xtream playlists with
 * activate or deactivate, edit and delete actions, plus dialogs for adding, editing, confirming
 * deletion and entering an unlock code. PlaylistsScreen collects the active playlist id from
 * MainViewModel and turns each user action into a view model call, then passes plain lambdas to
 * PlaylistScreen. PlaylistScreen holds all dialog and selection state in MutableState holders and
 * hands them down to PlaylistContent, which opens a dialog whenever its holder is set. Each dialog
 * button calls the outer callback first and then clears the holder that opened it. Whenever the
 * list length or the active index changes, the grid scrolls to the active entry and tries to focus
 * it.
 */
package app.zaldebex.player.ui.playlist

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import app.zaldebex.player.Screen
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.theme.focusGlow
import app.zaldebex.player.utils.ActivationManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Wraps one playlist in a focus-aware card with no click handler of its own, so tapping the card
 * surface does nothing. The onClick argument is passed down as the activate action of the toggle
 * button. Edit and delete are passed through unchanged to PlaylistEntryContent.
 */
@Composable
fun ModernPlaylistEntry(
    playlist: Playlist,
    isActive: Boolean,
    isActivating: Boolean,
    focusRequester: FocusRequester?,
    onClick: () -> Unit,
    onDeactivate: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    // Written only by the card's onFocusChanged callback and read by focusGlow, so the glow
    // follows focus moving into and out of the card.
    var isCardFocused by remember { mutableStateOf(false) }
    // Any non-null managed id marks the playlist as managed from the site. That changes the origin
    // label and hides the edit and delete buttons in PlaylistEntryContent.
    val hasManagedId = playlist.managedPlaylistId != null

    // focusGroup gathers the card's buttons into one group, so directional focus moves through
    // them before it leaves the card.
    val focusModifier = Modifier.fillMaxWidth()
        .focusGroup()

    // The fill width and focus group come from focusModifier; focus tracking and the glow are
    // chained after them on the same card.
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
            isActive = isActive,
            isActivating = isActivating,
            focusRequester = focusRequester,
            onDeactivate = onDeactivate,
            onActivate = onClick,
            onEdit = onEdit,
            onDelete = onDelete
        )
    }
}

/**
 * Serves both adding and editing: a null playlist means add mode, and a non-null one pre-fills
 * name, host and user. onSave receives name, host, user and password in that order, already
 * trimmed by PlaylistFormConfirm.
 */
@Composable
fun PlaylistFormDialog(
    playlist: Playlist?,
    onDismiss: () -> Unit,
    onSave: (String, String, String, String) -> Unit
) {
    // Keyed on playlist, so passing a different playlist re-seeds the fields, while typing only
    // survives recompositions with the same playlist.
    var playlistName by remember(playlist) { mutableStateOf(playlist?.name ?: "") }
    var playlistHost by remember(playlist) { mutableStateOf(playlist?.host ?: "") }
    var playlistUser by remember(playlist) { mutableStateOf(playlist?.user ?: "") }
    // Never pre-filled, even when editing, so the stored password is not shown in the form.
    var playlistPassword by remember(playlist) { mutableStateOf("") }

    val isEditing = playlist != null
    // A password is only required when adding a new playlist
    val isFormValid =
        playlistHost.trim().startsWith("http") && playlistUser.trim().isNotEmpty() &&
                (isEditing || playlistPassword.trim().isNotEmpty())

    // The field state lives in this function. The confirm button reads the current values, and the
    // fields write back through the change lambdas.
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

/**
 * Stateful layer that creates every dialog and selection holder and the grid state. It passes them
 * to PlaylistContent together with the caller's callbacks. The Scaffold supplies the floating add
 * button and the padding for the content.
 */
@Composable
fun PlaylistScreen(
    playlists: List<Playlist>,
    managedLockedCount: Int,
    activePlaylistId: Int?,
    onPlaylistAdd: (String, String, String, String) -> Unit,
    onPlaylistUpdate: (Playlist, String, String, String, String) -> Unit,
    onPlaylistDelete: (Playlist) -> Unit,
    onSelectPlaylist: (Playlist, () -> Unit) -> Unit,
    onHeaderClick: () -> Unit,
    onDeactivate: () -> Unit,
    onUnlock: (String) -> Unit
) {
    // Plain remember, not rememberSaveable, so dialog and code state reset on configuration
    // change. PlaylistContent owns none of it and changes it only through the states.
    val showAddDialog = remember { mutableStateOf(false) }
    // A non-null value opens the edit dialog for that playlist.
    val playlistToEdit = remember { mutableStateOf<Playlist?>(null) }
    // A non-null value opens the delete confirmation for that playlist.
    val playlistToDelete = remember { mutableStateOf<Playlist?>(null) }
    // Set by the unlock button, which also clears unlockCode first, and cleared by either dialog
    // button or by dismissing the dialog.
    val showUnlockDialog = remember { mutableStateOf(false) }
    val unlockCode = remember { mutableStateOf("") }
    // Handed to PlaylistGridContent as a holder. Nothing in this function writes it.
    val activatingPlaylistId = remember { mutableStateOf<Int?>(null) }

    // Shared by the grid and the scroll effect, so the effect can move the same list that is on
    // screen.
    val listState = rememberLazyGridState()
    // A single requester passed to both the scroll effect and the grid content, so the effect can
    // focus whichever entry the grid attaches it to.
    val activePlaylistFocusRequester = remember { FocusRequester() }
    // Index of the active playlist in the list, falling back to the first entry
    val currentActivePlaylistIndex = remember(activePlaylistId, playlists) {
        // Worked example: active id 7 at index 2 gives 2. An id 7 that is not in the list gives
        // -1, which takeIf drops, so the result is 0. A null active id also gives 0.
        activePlaylistId?.let { id -> playlists.indexOfFirst { it.id == id } }
            ?.takeIf { it >= 0 } ?: 0
    }

    // Reruns only when the list length or the computed index changes. An update that renames a
    // playlist in place does not scroll or move focus.
    LaunchedEffect(playlists.size, currentActivePlaylistIndex) {
        playlistScrollEffect(playlists, listState, currentActivePlaylistIndex, activePlaylistFocusRequester)
    }

    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        floatingActionButton = {
            PlaylistAddButton(onClick = { showAddDialog.value = true })
        }
    ) { paddingValues ->
        PlaylistContent(
            paddingValues = paddingValues,
            playlists = playlists,
            managedLockedCount = managedLockedCount,
            activePlaylistId = activePlaylistId,
            currentActivePlaylistIndex = currentActivePlaylistIndex,
            listState = listState,
            activePlaylistFocusRequester = activePlaylistFocusRequester,
            showAddDialog = showAddDialog,
            showUnlockDialog = showUnlockDialog,
            unlockCode = unlockCode,
            activatingPlaylistId = activatingPlaylistId,
            playlistToEdit = playlistToEdit,
            playlistToDelete = playlistToDelete,
            onPlaylistAdd = onPlaylistAdd,
            onPlaylistUpdate = onPlaylistUpdate,
            onPlaylistDelete = onPlaylistDelete,
            onSelectPlaylist = onSelectPlaylist,
            onHeaderClick = onHeaderClick,
            onDeactivate = onDeactivate,
            onUnlock = onUnlock
        )
    }
}

// Dimmed when there is no expiration date, error color once expired, primary otherwise
@Composable
fun playlistExpirationColor(expiresAt: Long?): Color = when {
    // Evaluated during composition against the system clock, so a playlist that expires while
    // shown only turns red on a later recomposition.
    expiresAt == null -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f)
    expiresAt <= System.currentTimeMillis() -> MaterialTheme.colorScheme.error
    else -> MaterialTheme.colorScheme.primary
}

/** The "playlists" route: the playlist screen wired to the view model. */
@Composable
fun PlaylistsScreen(
    model: MainViewModel,
    context: Context,
    controller: NavHostController,
    activationManager: ActivationManager,
    playlistState: State<List<Playlist>>
) {
    // collectAsState recomposes this screen whenever the view model's active id changes. That
    // recomputes the active index and can restart the scroll effect.
    val activePlaylistId by model.activePlaylistId.collectAsState()
    // Arguments are positional, so they must stay in PlaylistScreen's order: add, update, delete,
    // select, header click, deactivate, unlock.
    PlaylistScreen(
        playlistState.value,
        model.managedLockedPlaylistCount,
        activePlaylistId,
        { name, host, user, pass -> model.addPlaylist(context, name, host, user, pass) },
        { playlist, name, host, user, pass -> model.updatePlaylist(context, playlist, name, host, user, pass) },
        { playlist -> model.deletePlaylist(playlist) },
        { playlist, onDone ->
            // onDone always runs first; navigation to Home happens only when the login succeeded.
            model.activatePlaylist(context, playlist) { success ->
                onDone()
                // onDone is called whatever the result, so any waiting state the caller keeps is
                // released even when activation fails.
                if (success) controller.navigate(Screen.Home.route)
            }
        },
        {
            // One tap on the header button starts a playlist refresh and then a managed-playlist
            // sync with the activation manager.
            model.refreshPlaylists(context)
            model.syncManagedPlaylists(context, activationManager)
        },
        {
            // Launched in the view model scope, so leaving the screen does not cancel the
            // deactivation.
            model.viewModelScope.launch { model.deactivatePlaylist() }
            // The toast appears as soon as the job is launched, not after it finishes.
            Toast.makeText(context, "Playlist désactivée", Toast.LENGTH_SHORT).show()
        },
        { code -> model.unlockManagedPlaylists(context, activationManager, code) }
    )
}

/**
 * Body of the playlist screen, laid out inside the given padding: the header, the portal and
 * unlock buttons, then either the empty state or the grid, then the four dialogs.
 */
@Composable
fun PlaylistContent(
    paddingValues: PaddingValues,
    playlists: List<Playlist>,
    managedLockedCount: Int,
    activePlaylistId: Int?,
    currentActivePlaylistIndex: Int,
    listState: LazyGridState,
    activePlaylistFocusRequester: FocusRequester,
    showAddDialog: MutableState<Boolean>,
    showUnlockDialog: MutableState<Boolean>,
    unlockCode: MutableState<String>,
    activatingPlaylistId: MutableState<Int?>,
    playlistToEdit: MutableState<Playlist?>,
    playlistToDelete: MutableState<Playlist?>,
    onPlaylistAdd: (String, String, String, String) -> Unit,
    onPlaylistUpdate: (Playlist, String, String, String, String) -> Unit,
    onPlaylistDelete: (Playlist) -> Unit,
    onSelectPlaylist: (Playlist, () -> Unit) -> Unit,
    onHeaderClick: () -> Unit,
    onDeactivate: () -> Unit,
    onUnlock: (String) -> Unit
) {
    // Only the column takes the Scaffold padding. The four dialogs below are composed outside it.
    Column(modifier = Modifier.padding(paddingValues)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 12.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "LISTES",
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall
            )
        }
        // The row is already closed, so this button sits in the column under the title.
        TextButton(onClick = onHeaderClick, modifier = Modifier.padding(horizontal = 16.dp)) {
            Text("Récupérer les playlists du portail")
        }
        // Offered only while some managed playlists stay locked.
        if (managedLockedCount > 0) {
            // Clearing the code before opening means every unlock dialog starts empty. Annuler
            // leaves the typed code in place, but the next open clears it.
            Button(
                onClick = {
                    unlockCode.value = ""
                    showUnlockDialog.value = true
                },
                modifier = Modifier.padding(start = 16.dp, top = 12.dp)
            ) {
                Text("Déverrouiller une playlist protégée")
            }
        }

        // With no playlists a centred message replaces the grid, which matches the early return in
        // playlistScrollEffect.
        if (playlists.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    "Aucune liste Xtream enregistrée",
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f)
                )
            }
        } else {
            // A fixed single column makes the grid behave as a vertical list. PlaylistGridContent
            // builds the item content from the playlists and the shared holders.
            LazyVerticalGrid(
                columns = GridCells.Fixed(1),
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                content = PlaylistGridContent(
                    playlists, activePlaylistId, currentActivePlaylistIndex, activePlaylistFocusRequester,
                    onSelectPlaylist, onDeactivate, activatingPlaylistId, playlistToEdit, playlistToDelete
                )
            )
        }
    }

    // Saving calls onPlaylistAdd before closing, so the trimmed values are handed off before the
    // dialog leaves composition.
    if (showAddDialog.value) {
        // The create dialog passes null as its playlist, while the edit dialog passes the one
        // being edited.
        PlaylistFormDialog(
            playlist = null,
            onDismiss = { showAddDialog.value = false },
            onSave = { name, host, user, pass ->
                onPlaylistAdd(name, host, user, pass)
                showAddDialog.value = false
            }
        )
    }

    // The edit dialog stays open while playlistToEdit holds a playlist.
    playlistToEdit.value?.let { editing ->
        PlaylistFormDialog(
            playlist = editing,
            onDismiss = { playlistToEdit.value = null },
            onSave = { name, host, user, pass ->
                onPlaylistUpdate(editing, name, host, user, pass)
                playlistToEdit.value = null
            }
        )
    }

    // The captured playlist is the one deleted, even if the holder changes later. Both buttons and
    // a dismiss clear the holder, which closes the dialog.
    playlistToDelete.value?.let { deleting ->
        AlertDialog(
            onDismissRequest = { playlistToDelete.value = null },
            confirmButton = {
                TextButton(onClick = {
                    onPlaylistDelete(deleting)
                    playlistToDelete.value = null
                }) {
                    Text("Supprimer", color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = {
                TextButton(onClick = { playlistToDelete.value = null }) { Text("Annuler") }
            },
            title = { Text("Supprimer la playlist") },
            text = { Text(deleting.name) }
        )
    }

    // Independent of the three dialogs above.
    if (showUnlockDialog.value) {
        // On each tap the confirm button builds a fresh action from CodeSubmitAction with the code
        // and dialog holders and onUnlock, then invokes it at once.
        AlertDialog(
            onDismissRequest = { showUnlockDialog.value = false },
            confirmButton = {
                TextButton(onClick = { CodeSubmitAction(0, unlockCode, showUnlockDialog, onUnlock)() }) {
                    Text("Déverrouiller")
                }
            },
            dismissButton = {
                TextButton(onClick = { showUnlockDialog.value = false }) { Text("Annuler") }
            },
            title = { Text("Déverrouiller une playlist protégée") },
            text = {
                OutlinedTextField(
                    value = unlockCode.value,
                    onValueChange = { unlockCode.value = it },
                    label = { Text("Code") },
                    singleLine = true
                )
            }
        )
    }
}

/** Card body of a playlist entry: title, origin, status, expiration and the action row. */
@Composable
fun PlaylistEntryContent(
    playlist: Playlist,
    hasManagedId: Boolean,
    isActive: Boolean,
    isActivating: Boolean,
    focusRequester: FocusRequester?,
    onDeactivate: () -> Unit,
    onActivate: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    // Lines stack top to bottom: name, origin, active status, the expiration row, then the action
    // row.
    Column(modifier = Modifier.padding(12.dp)) {
        Text(
            playlist.name,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleLarge
        )
        // The origin label depends only on whether the playlist has a managed id.
        Text(
            if (hasManagedId) "Playlist gérée depuis le site" else "Playlist Xtream enregistrée",
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            style = MaterialTheme.typography.bodySmall
        )
        // The active state comes from the caller and not from the playlist itself, so the label
        // and colour follow isActive.
        Text(
            if (isActive) "Playlist active" else "Playlist inactive",
            modifier = Modifier.padding(top = 6.dp),
            color = if (isActive) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium
        )

        // Both the calendar icon and the text call playlistExpirationColor with the same value, so
        // they always share one state.
        Row(modifier = Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon and the expiration text share playlistExpirationColor.
            Icon(
                Icons.Filled.CalendarMonth,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = playlistExpirationColor(playlist.expiresAtMillis)
            )
            Spacer(modifier = Modifier.width(6.dp))
            // Copying the value into a local val lets Kotlin smart-cast it to Long in the branches
            // below. Dates are formatted in the device's default time zone.
            val expiresAtMillis = playlist.expiresAtMillis
            // An expiration at or before the current time counts as expired. The pattern gives
            // the day without a leading zero, the full French month name and a four-digit year.
            val expirationText = when {
                expiresAtMillis == null -> "Expiration non communiquée"
                expiresAtMillis <= System.currentTimeMillis() ->
                    "Playlist expirée le " + SimpleDateFormat("d MMMM yyyy", Locale.FRENCH).format(Date(expiresAtMillis))
                else -> "Expire le " + SimpleDateFormat("d MMMM yyyy", Locale.FRENCH).format(Date(expiresAtMillis))
            }
            Text(
                expirationText,
                color = playlistExpirationColor(playlist.expiresAtMillis),
                style = MaterialTheme.typography.bodySmall
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The toggle takes the width left over by the icon buttons; the focus requester is
            // attached only when one is given.
            val toggleModifier = Modifier.weight(1f)
                .then(focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier)
            // Remembered on its three inputs, so a new toggle action is built only when the active
            // state or one of the two callbacks changes.
            val onToggle = remember(isActive, onDeactivate, onActivate) {
                ActivationToggleAction(isActive, onDeactivate, onActivate)
            }
            // Disabled while an activation is running, so it cannot fire again until that
            // finishes.
            Button(
                onClick = { onToggle() },
                modifier = toggleModifier,
                enabled = !isActivating,
                colors = if (isActive) {
                    // An active playlist gets surface colours, so DÉSACTIVER looks different from
                    // the default primary ACTIVER button.
                    ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        contentColor = MaterialTheme.colorScheme.onSurface
                    )
                } else {
                    ButtonDefaults.buttonColors()
                }
            ) {
                // While activating, a small spinner replaces the play or stop icon, with the label
                // changing to match.
                if (isActivating) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = 2.dp
                    )
                } else {
                    Icon(if (isActive) Icons.Filled.Stop else Icons.Filled.PlayArrow, contentDescription = null)
                }
                Spacer(modifier = Modifier.width(5.dp))
                // Activating takes precedence over the active state, in the same order as the icon
                // choice above.
                Text(
                    if (isActivating) "ACTIVATION…" else if (isActive) "DÉSACTIVER" else "ACTIVER",
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // Edit and delete are offered only for playlists that are not managed from the site.
            if (!hasManagedId) {
                IconButton(onClick = onEdit, content = editIconContent)
                IconButton(
                    onClick = onDelete,
                    colors = IconButtonDefaults.iconButtonColors(contentColor = MaterialTheme.colorScheme.error),
                    content = deleteIconContent
                )
            }
        }
    }
}

/**
 * The icon lambdas are top-level values, so the same instances are passed to IconButton on every
 * composition.
 */
val editIconContent: @Composable () -> Unit = { Icon(Icons.Filled.Edit, contentDescription = "Modifier") }

val deleteIconContent: @Composable () -> Unit = { Icon(Icons.Filled.Delete, contentDescription = "Supprimer") }

/**
 * Floating add button. The caller decides what a click does, here setting showAddDialog.
 */
@Composable
fun PlaylistAddButton(onClick: () -> Unit) {
    FloatingActionButton(onClick = onClick) {
        Icon(Icons.Filled.Add, contentDescription = "Ajouter une playlist")
    }
}

/** Scrolls to the active playlist and moves focus onto it; nothing to do for an empty list. */
suspend fun playlistScrollEffect(
    playlists: List<Playlist>,
    listState: LazyGridState,
    index: Int,
    focusRequester: FocusRequester
) {
    // With no playlists the grid is not composed, so there is nothing to scroll to or focus.
    if (playlists.isEmpty()) return
    // scrollToItem suspends until the jump is applied, so focus is only requested after the target
    // index has been brought into view.
    listState.scrollToItem(index)
    // The entry may not be laid out yet; focus then stays where it was.
    runCatching { focusRequester.requestFocus() }
}

@Composable
fun PlaylistFormTitle(isEditing: Boolean) {
    Text(if (isEditing) "Modifier la playlist" else "Nouvelle playlist", fontWeight = FontWeight.Bold)
}

@Composable
fun PlaylistFormDismiss(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) { Text("Annuler") }
}

/** Saves the trimmed fields; disabled until the form is valid. */
@Composable
fun PlaylistFormConfirm(
    isFormValid: Boolean,
    isEditing: Boolean,
    onSave: (String, String, String, String) -> Unit,
    playlistName: String,
    playlistHost: String,
    playlistUser: String,
    playlistPassword: String
) {
    // Trimming happens only at save time. The fields keep the raw text, and validity was also
    // judged on trimmed values, so leading or trailing spaces never reach onSave.
    TextButton(
        onClick = { onSave(playlistName.trim(), playlistHost.trim(), playlistUser.trim(), playlistPassword.trim()) },
        enabled = isFormValid
    ) {
        Text(if (isEditing) "Enregistrer" else "AJOUTER")
    }
}

/**
 * Stateless field list: each field shows the value it is given and reports edits through its
 * callback, which PlaylistFormDialog writes into its own state.
 */
@Composable
fun PlaylistFormFields(
    playlistName: String,
    onPlaylistNameChange: (String) -> Unit,
    playlistHost: String,
    onPlaylistHostChange: (String) -> Unit,
    playlistUser: String,
    onPlaylistUserChange: (String) -> Unit,
    playlistPassword: String,
    onPlaylistPasswordChange: (String) -> Unit,
    isEditing: Boolean
) {
    // The fields are spaced 8 dp apart in the order name, host, user, password, which is the same
    // order onSave receives the values.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // No field here validates anything. The host's http prefix and the non-empty user are
        // checked by PlaylistFormDialog, which enables or disables the save button.
        OutlinedTextField(playlistName, onPlaylistNameChange, label = { Text("Nom de la playlist") }, singleLine = true)
        OutlinedTextField(playlistHost, onPlaylistHostChange, label = { Text("Adresse ou lien Xtream") }, singleLine = true)
        OutlinedTextField(playlistUser, onPlaylistUserChange, label = { Text("Utilisateur") }, singleLine = true)
        // When editing, an empty password keeps the stored one.
        OutlinedTextField(
            playlistPassword,
            onPlaylistPasswordChange,
            label = { Text("Mot de passe") },
            supportingText = if (isEditing) {
                { Text("Laisser vide pour conserver le mot de passe actuel") }
            } else null,
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true
        )
    }
}
