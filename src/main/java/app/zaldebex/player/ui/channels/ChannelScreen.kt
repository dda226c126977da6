/*
 * Builds the live-TV channel browser: a category list, a channel list showing each channel's
 * current EPG programme and its progress, and actions for guide, catch-up, favourites and
 * programme details. ChannelScreen holds the screen state (selected and focused channel, selected
 * category, typed channel digits, dialog flag) and passes it down to LiveChannelsPanel.
 * LiveChannelsPanel renders ChannelRow items and reports focus, selection and open events back up
 * through callbacks. Landscape screens get a header of icon buttons and a vertical category
 * column. Other screens get horizontal category chips, remote-key handling and LiveActionBar,
 * whose buttons match the red, green, yellow and blue keys. Programme text passes through
 * readableEpgText before it is shown.
 */
package app.zaldebex.player.ui.channels

import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.player.RemoteKey
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark
import app.zaldebex.player.ui.theme.focusGlow
import kotlinx.coroutines.delay
import java.nio.ByteBuffer

/**
 * Owns all selection state for the screen and reports changes to the host through callbacks. It
 * picks one of two layouts from the screen size: landscape returns early after its own layout, and
 * only the other layout installs key handling and the action bar.
 */
@Composable
fun ChannelScreen(
    channels: List<LiveStream>,
    categories: List<Category> = emptyList(),
    initialCategoryId: String? = null,
    selectedStreamId: Int?,
    favorites: List<LiveStream> = emptyList(),
    isFavorite: (LiveStream) -> Boolean,
    onToggleFavorite: (LiveStream) -> Unit,
    onCategorySelected: (Category) -> Unit = {},
    onPlay: (LiveStream) -> Unit,
    onChannelSelected: (LiveStream) -> Unit,
    disableBackHandler: Boolean = false,
    onRefresh: () -> Unit = {},
    initialFocusIndex: Int? = null,
    focusRequester: FocusRequester? = null,
    onOpenSearch: () -> Unit = {},
    onBack: () -> Unit,
    onOpenGuide: (LiveStream) -> Unit,
    onOpenCatchup: (LiveStream) -> Unit,
    programs: Map<Int, EpgProgram>,
    onLongPress: (LiveStream) -> Unit = {},
    decodeText: (String?) -> String = { it.orEmpty() },
    onNavigateUp: (() -> Unit)? = null
) {
    val configuration = LocalConfiguration.current
    // Tablet needs both a width of at least 600dp and a height of at least 480dp, so an 800x480
    // screen counts as a tablet while a 360x640 phone is compact and gets the smaller paddings.
    val isTablet = configuration.screenWidthDp >= 600 && configuration.screenHeightDp >= 480
    val isLandscape = configuration.screenWidthDp > configuration.screenHeightDp
    val compact = !isTablet
    // The channel that guide, catch-up, favourite and info act on; it stays null until the effect
    // below or a row focus picks one.
    var selectedStream by remember { mutableStateOf<LiveStream?>(null) }
    // Set only when a ChannelRow gains focus; it drives the focus glow, which is separate from the
    // selected highlight.
    var focusedStreamId by remember { mutableStateOf<Int?>(null) }
    // Seeded from initialCategoryId; user taps overwrite it, and the effect below resets it
    // whenever initialCategoryId changes.
    var selectedCategoryId by remember { mutableStateOf(initialCategoryId) }
    var opening by remember { mutableStateOf(false) }
    var showInfo by remember { mutableStateOf(false) }
    // Digits typed on the remote, kept as text; an empty string means no number is being entered.
    var channelNumber by remember { mutableStateOf("") }
    val defaultChannelsRequester = remember { FocusRequester() }
    // A caller-supplied requester takes precedence over the local one, so the host can address the
    // same target.
    val channelsRequester = focusRequester ?: defaultChannelsRequester
    val categoriesRequester = remember { FocusRequester() }
    val actionBarRequester = remember { FocusRequester() }

    // Comparing streamId rather than the object keeps repeated focus events on one row from
    // calling onChannelSelected again.
    fun selectChannel(stream: LiveStream) {
        if (selectedStream?.streamId == stream.streamId) return
        selectedStream = stream
        onChannelSelected(stream)
    }

    // A channel is only launched once; further open requests are ignored.
    fun openChannel(stream: LiveStream) {
        if (opening) return
        opening = true
        selectChannel(stream)
        onPlay(stream)
    }

    // Digits typed on the remote jump to the channel at that position once typing pauses.
    LaunchedEffect(channelNumber, channels) {
        // Each new digit changes channelNumber, which cancels and restarts this effect, so the
        // 1500 ms wait counts from the last key press.
        if (channelNumber.isBlank()) return@LaunchedEffect
        delay(1500L)
        // Positions are 1-based: typing "12" opens channels[11]. "0" maps to index -1 and a number
        // too large for Int fails toIntOrNull, so both yield null and nothing opens.
        val target = channelNumber.toIntOrNull()?.let { channels.getOrNull(it - 1) }
        // Cleared before opening, so the header stops showing the number whether or not a channel
        // was found.
        channelNumber = ""
        if (target != null) openChannel(target)
    }
    BackHandler(enabled = !disableBackHandler) { onBack() }
    // Runs again when the host passes a new initialCategoryId, overriding any category the user
    // picked here.
    LaunchedEffect(initialCategoryId) {
        selectedCategoryId = initialCategoryId
    }
    LaunchedEffect(categories) {
        // Only picks a default when nothing is selected yet; the first category is then reported
        // to the host so it can load that category's channels.
        if (selectedCategoryId == null) {
            categories.firstOrNull()?.let { first ->
                selectedCategoryId = first.categoryId
                onCategorySelected(first)
            }
        }
    }
    // Prefers the host's selectedStreamId when it is in the current list, otherwise the first
    // channel; an empty list leaves the selection unchanged.
    LaunchedEffect(channels, selectedStreamId) {
        val fromSelected = selectedStreamId?.let { id -> channels.firstOrNull { it.streamId == id } }
        val target = fromSelected ?: channels.firstOrNull()
        if (target != null) selectChannel(target)
    }

    // Landscape layout: a header row with icon buttons and the category column beside the channel
    // list; it has no remote-key handling and no action bar.
    if (isLandscape) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(horizontal = 8.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (onNavigateUp != null) {
                    IconButton(
                        onClick = onNavigateUp,
                        modifier = Modifier.size(40.dp)
                    ) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Retour", tint = MaterialTheme.colorScheme.onBackground)
                    }
                }
                Text("LIVE TV", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(10.dp))
                Text(
                    selectedStream?.name ?: "",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
                IconButton(onClick = { selectedStream?.let(onOpenGuide) }, modifier = Modifier.size(40.dp)) {
                    Icon(Icons.Default.DateRange, contentDescription = "Guide", tint = MaterialTheme.colorScheme.onBackground)
                }
                // The catch-up button appears only when tvArchive is above zero; a null value
                // counts as 0 and hides it.
                if ((selectedStream?.tvArchive ?: 0) > 0) {
                    IconButton(onClick = { selectedStream?.let(onOpenCatchup) }, modifier = Modifier.size(40.dp)) {
                        Icon(Icons.Default.History, contentDescription = "Rattrapage", tint = MaterialTheme.colorScheme.onBackground)
                    }
                }
                IconButton(onClick = { showInfo = true }, modifier = Modifier.size(40.dp)) {
                    Icon(Icons.Default.Info, contentDescription = "Détails", tint = MaterialTheme.colorScheme.onBackground)
                }
            }
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                if (categories.isNotEmpty()) {
                    LazyColumn(
                        modifier = Modifier
                            .width(190.dp)
                            .fillMaxHeight(),
                        contentPadding = PaddingValues(bottom = 6.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // Tapping a category clears selectedStream, so the selectChannel call
                        // after the channel list changes is not skipped by the same-id check.
                        items(categories) { category ->
                            val isSelected = category.categoryId == selectedCategoryId
                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(8.dp))
                                    .clickable {
                                        selectedCategoryId = category.categoryId
                                        selectedStream = null
                                        onCategorySelected(category)
                                    },
                                shape = RoundedCornerShape(8.dp),
                                color = if (isSelected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent
                            ) {
                                Text(
                                    category.categoryName.orEmpty(),
                                    style = MaterialTheme.typography.bodySmall,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp)
                                )
                            }
                        }
                    }
                }
                // Embedded mode drops the panel's background, border and padding and turns off the
                // Right-key jump, since this layout has no action bar to move to.
                LiveChannelsPanel(
                    channels = channels,
                    selectedStreamId = selectedStream?.streamId,
                    focusedStreamId = focusedStreamId,
                    programs = programs,
                    decodeText = decodeText,
                    onFocus = { stream ->
                        focusedStreamId = stream.streamId
                        selectChannel(stream)
                    },
                    onSelect = { stream -> selectChannel(stream) },
                    isFavorite = isFavorite,
                    onToggleFavorite = onToggleFavorite,
                    onOpen = { stream -> openChannel(stream) },
                    actionsRequester = actionBarRequester,
                    embedded = true,
                    modifier = Modifier.weight(1f)
                )
            }
        }
        if (showInfo) {
            ProgramInfoDialog(
                stream = selectedStream,
                program = selectedStream?.let { programs[it.streamId] },
                decodeText = decodeText,
                onDismiss = { showInfo = false }
            )
        }
        // Returning here keeps the portrait layout below from also composing.
        return
    }

    // Portrait layout: category chips above the channel list, with the action bar below it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(if (compact) 12.dp else 20.dp)
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // onPreviewKeyEvent on the parent sees keys before the focused child, so digits
                // and colour keys are caught whichever row or button has focus; only KeyDown is
                // handled, so each press counts once.
                val keyCode = event.nativeKeyEvent.keyCode
                // Android's KEYCODE_0 to KEYCODE_9 are consecutive, so subtracting KEYCODE_0 gives
                // the digit itself, e.g. KEYCODE_7 minus KEYCODE_0 is 7.
                if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
                    channelNumber += (keyCode - KeyEvent.KEYCODE_0).toString()
                    return@onPreviewKeyEvent true
                }
                when (event.key) {
                    Key.ProgramRed -> {
                        // requestFocus throws when the requester is not attached to a composed
                        // node; runCatching swallows that, so the key press does nothing instead
                        // of crashing.
                        runCatching {
                            // The red key moves focus to the first category chip when categories
                            // exist, otherwise to channelsRequester.
                            if (categories.isNotEmpty()) categoriesRequester.requestFocus() else channelsRequester.requestFocus()
                        }
                        true
                    }
                    Key.ProgramGreen -> {
                        // The colour keys return true even when no channel is selected, so they
                        // are consumed rather than passed on.
                        selectedStream?.let(onOpenGuide)
                        true
                    }
                    Key.ProgramYellow -> {
                        selectedStream?.let(onOpenCatchup)
                        true
                    }
                    Key.ProgramBlue -> {
                        selectedStream?.let(onToggleFavorite)
                        true
                    }
                    Key.Info -> {
                        showInfo = true
                        true
                    }
                    else -> false
                }
            }
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = if (isLandscape) 0.dp else 4.dp)
        ) {
            Icon(Icons.Default.Tune, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                "LIVE TV",
                style = if (isLandscape) MaterialTheme.typography.titleLarge else MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold
            )
            // Shows the digits typed so far while the 1500 ms wait runs.
            if (channelNumber.isNotBlank()) {
                Spacer(modifier = Modifier.width(12.dp))
                Text("Chaîne $channelNumber", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
            }
        }

        Spacer(modifier = Modifier.height(if (isLandscape) 6.dp else if (compact) 10.dp else 18.dp))
        if (categories.isNotEmpty()) {
            // Same selection steps as a tap in the landscape category column: set the id, clear
            // the channel, notify the host.
            MobileLiveGroups(categories, selectedCategoryId, categoriesRequester) { category ->
                selectedCategoryId = category.categoryId
                selectedStream = null
                onCategorySelected(category)
            }
            Spacer(modifier = Modifier.height(if (isLandscape) 4.dp else 8.dp))
        }
        LiveChannelsPanel(
            channels = channels,
            selectedStreamId = selectedStream?.streamId,
            focusedStreamId = focusedStreamId,
            programs = programs,
            decodeText = decodeText,
            onFocus = { stream ->
                focusedStreamId = stream.streamId
                selectChannel(stream)
            },
            onSelect = { stream -> selectChannel(stream) },
            isFavorite = isFavorite,
            onToggleFavorite = onToggleFavorite,
            onOpen = { stream -> openChannel(stream) },
            actionsRequester = actionBarRequester,
            modifier = Modifier.weight(1f)
        )
        Spacer(modifier = Modifier.height(if (isLandscape) 4.dp else if (compact) 8.dp else 14.dp))
        // Each button repeats the matching colour-key action, so touch and remote give the same
        // result.
        LiveActionBar(
            onFilter = {
                runCatching {
                    if (categories.isNotEmpty()) categoriesRequester.requestFocus() else channelsRequester.requestFocus()
                }
            },
            onGuide = { selectedStream?.let(onOpenGuide) },
            onCatchup = { selectedStream?.let(onOpenCatchup) },
            hasArchive = (selectedStream?.tvArchive ?: 0) > 0,
            onFavorite = { selectedStream?.let(onToggleFavorite) },
            onDetails = { showInfo = true },
            requester = actionBarRequester
        )
    }
    if (showInfo) {
        ProgramInfoDialog(
            stream = selectedStream,
            program = selectedStream?.let { programs[it.streamId] },
            decodeText = decodeText,
            onDismiss = { showInfo = false }
        )
    }
}

/**
 * Draws one channel as a card: name, current programme title, a progress bar for that programme,
 * and a favourite star. Clicking the card opens the channel, clicking the title only selects it,
 * and in non-embedded panels the Right key hands focus to the action bar.
 */
@Composable
fun ChannelRow(
    stream: LiveStream,
    program: EpgProgram?,
    decodeText: (String?) -> String,
    isSelected: Boolean,
    isFocused: Boolean,
    onFocused: () -> Unit,
    onClick: () -> Unit,
    isFavorite: Boolean,
    onToggleFavorite: () -> Unit,
    onSelect: () -> Unit,
    onMoveRight: () -> Unit,
    handleRightKey: Boolean,
    modifier: Modifier
) {
    // Timestamps are parsed as epoch seconds and compared with the current time in seconds; start
    // 1000, end 4600 and now 2800 give 1800/3600 = 0.5. Missing, unparsable or reversed bounds
    // give 0, and values outside the programme are clamped to 0..1.
    val progress = remember(program) {
        val start = program?.startTimestamp?.toLongOrNull()
        val end = program?.stopTimestamp?.toLongOrNull()
        // Requiring end > start also rules out a zero-length programme, which would otherwise
        // divide by zero.
        if (start == null || end == null || end <= start) {
            0f
        } else {
            // Remembered per program, so the bar is recomputed only when the program object
            // changes, not as time passes.
            val now = System.currentTimeMillis() / 1000L
            ((now - start).toFloat() / (end - start).toFloat()).coerceIn(0f, 1f)
        }
    }

    val colors = MaterialTheme.colorScheme
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged { if (it.isFocused) onFocused() }
            .onPreviewKeyEvent { event ->
                if (handleRightKey && event.type == KeyEventType.KeyDown && event.key == Key.DirectionRight) {
                    onMoveRight()
                    true
                } else {
                    false
                }
            }
            .focusGlow(isFocused)
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        color = if (isSelected) colors.primaryContainer.copy(alpha = 0.42f) else colors.surfaceVariant,
        border = if (isSelected) BorderStroke(1.dp, colors.primary) else BorderStroke(1.dp, PanelBorder.copy(alpha = 0.65f))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    stream.name ?: "",
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                if (program != null) {
                    Text(
                        readableEpgText(program.title, decodeText),
                        style = MaterialTheme.typography.bodySmall,
                        color = colors.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.clickable(onClick = onSelect)
                    )
                    Spacer(Modifier.height(4.dp))
                    LinearProgressIndicator(
                        progress = { progress },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(3.dp)
                    )
                }
            }
            IconButton(onClick = onToggleFavorite, modifier = Modifier.size(32.dp)) {
                Icon(
                    if (isFavorite) Icons.Default.Star else Icons.Default.StarBorder,
                    contentDescription = "Favoris",
                    tint = if (isFavorite) colors.primary else colors.onSurfaceVariant
                )
            }
        }
    }
}

/**
 * Scrollable list of ChannelRow items for the given channels. It turns each row's focus, click and
 * title click into onFocus, onOpen and onSelect for the matching stream. When the list changes it
 * scrolls to the selected channel and can give that row focus.
 */
@Composable
fun LiveChannelsPanel(
    channels: List<LiveStream>,
    selectedStreamId: Int?,
    focusedStreamId: Int?,
    programs: Map<Int, EpgProgram>,
    decodeText: (String?) -> String,
    onFocus: (LiveStream) -> Unit,
    onSelect: (LiveStream) -> Unit,
    isFavorite: (LiveStream) -> Boolean,
    onToggleFavorite: (LiveStream) -> Unit,
    onOpen: (LiveStream) -> Unit,
    actionsRequester: FocusRequester,
    autoFocus: Boolean = true,
    embedded: Boolean = false,
    modifier: Modifier
) {
    val listFocusRequester = remember { FocusRequester() }
    // rememberUpdatedState lets the effect read the latest autoFocus without being restarted when
    // autoFocus changes.
    val shouldAutoFocus by rememberUpdatedState(autoFocus)
    val listState = rememberLazyListState()

    // Falls back to index 0 when selectedStreamId is null or not in the list, so the first row
    // then carries the focus requester.
    val selectedIndex = remember(channels, selectedStreamId) {
        val idx = channels.indexOfFirst { it.streamId == selectedStreamId }
        if (idx < 0) 0 else idx
    }

    // Bring the selected channel into view and give it focus whenever the list changes.
    LaunchedEffect(channels) {
        // An empty list has no item to scroll to or focus.
        if (channels.isEmpty()) return@LaunchedEffect
        // Scrolling first lets the selected row be composed and its requester attached before
        // focus is requested; runCatching covers a request that still finds nothing attached.
        listState.scrollToItem(selectedIndex)
        if (shouldAutoFocus) {
            runCatching { listFocusRequester.requestFocus() }
        }
    }

    Surface(
        modifier = modifier.fillMaxHeight(),
        shape = RoundedCornerShape(12.dp),
        color = if (embedded) Color.Transparent else SurfaceDark,
        border = if (embedded) null else BorderStroke(1.dp, PanelBorder)
    ) {
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(if (embedded) 0.dp else 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            itemsIndexed(channels) { index, stream ->
                ChannelRow(
                    stream = stream,
                    program = programs[stream.streamId],
                    decodeText = decodeText,
                    isSelected = stream.streamId == selectedStreamId,
                    isFocused = stream.streamId == focusedStreamId,
                    onFocused = { onFocus(stream) },
                    onClick = { onOpen(stream) },
                    isFavorite = isFavorite(stream),
                    onToggleFavorite = { onToggleFavorite(stream) },
                    onSelect = { onSelect(stream) },
                    onMoveRight = { runCatching { actionsRequester.requestFocus() } },
                    handleRightKey = !embedded,
                    modifier = if (index == selectedIndex) Modifier.focusRequester(listFocusRequester) else Modifier
                )
            }
        }
    }
}

/**
 * Bottom bar of labelled buttons matching the remote's colour keys plus a details button. Only the
 * Filtrer button takes the passed requester, which makes it the target of the channel rows'
 * Right-key jump.
 */
@Composable
fun LiveActionBar(
    onFilter: () -> Unit,
    onGuide: () -> Unit,
    onCatchup: () -> Unit,
    hasArchive: Boolean,
    onFavorite: () -> Unit,
    onDetails: () -> Unit,
    requester: FocusRequester
) {
    // Draws one action button with its coloured key mark and label, tracks its own focus for the
    // glow and highlight, and picks its click handler from the label text.
    @Composable
    fun RemoteAction(key: String, color: Color, label: String, focusRequester: FocusRequester? = null) {
        // Handlers are matched by the exact label text, so a label not listed here gets a
        // remembered no-op lambda.
        val onClick = when (label) {
            "Détails" -> onDetails
            "Guide" -> onGuide
            "Favoris" -> onFavorite
            "Filtrer" -> onFilter
            "Rattrapage" -> onCatchup
            else -> remember { {} }
        }

        var focused by remember { mutableStateOf(false) }
        val modifier = Modifier
            .then(
                if (focusRequester != null) {
                    Modifier.focusRequester(focusRequester)
                } else {
                    Modifier
                }
            )
            .onFocusChanged { focused = it.isFocused }
            .focusGlow(focused)
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)

        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(8.dp),
            color = if (focused) MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.65f) else Color.Transparent
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(key, color = color, fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(6.dp))
                Text(label, style = MaterialTheme.typography.labelMedium)
            }
        }
    }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(11.dp),
        color = SurfaceDark,
        border = BorderStroke(1.dp, PanelBorder)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            RemoteAction("●", RemoteKey.RED.color, "Filtrer", requester)
            RemoteAction("●", RemoteKey.GREEN.color, "Guide")
            // The yellow catch-up button is shown only when the selected channel has an archive.
            if (hasArchive) {
                RemoteAction("●", RemoteKey.YELLOW.color, "Rattrapage")
            }
            RemoteAction("●", RemoteKey.BLUE.color, "Favoris")
            RemoteAction("i", MaterialTheme.colorScheme.primary, "Détails")
        }
    }
}

/**
 * Horizontal row of category chips, filled with the primary colour when selected. Tapping a chip
 * calls onSelect, and the first chip carries the requester that the red key and Filtrer button
 * use.
 */
@Composable
fun MobileLiveGroups(
    categories: List<Category>,
    selectedCategoryId: String?,
    requester: FocusRequester,
    onSelect: (Category) -> Unit
) {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        itemsIndexed(categories) { index, category ->
            val isSelected = category.categoryId == selectedCategoryId
            Surface(
                modifier = (if (index == 0) Modifier.focusRequester(requester) else Modifier)
                    .clip(RoundedCornerShape(18.dp))
                    .clickable { onSelect(category) },
                shape = RoundedCornerShape(18.dp),
                color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant
            ) {
                Text(
                    category.categoryName.orEmpty(),
                    color = if (isSelected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)
                )
            }
        }
    }
}

/**
 * Modal dialog with the channel name as title and the current programme's title and description,
 * or a placeholder when there is no programme. Both the Fermer button and an outside or back
 * dismissal call onDismiss.
 */
@Composable
fun ProgramInfoDialog(
    stream: LiveStream?,
    program: EpgProgram?,
    decodeText: (String?) -> String,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("Fermer")
            }
        },
        title = {
            Text(stream?.name ?: "", maxLines = 2, overflow = TextOverflow.Ellipsis)
        },
        text = {
            if (program == null) {
                Text("Aucun programme disponible")
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(readableEpgText(program.title, decodeText), fontWeight = FontWeight.Bold)
                    // The description is shown only when it is non-blank after decoding and
                    // trimming, so an empty EPG field adds no blank line.
                    val description = readableEpgText(program.description, decodeText)
                    if (description.isNotBlank()) {
                        Text(description, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
    )
}

// Repairs UTF-8 text that was wrongly decoded as Latin-1 (for example "Ã©" instead of "é").
fun readableEpgText(value: String?, decode: (String?) -> String): String {
    // The caller's decode runs first and the trim after it, so whitespace it produces is also
    // removed; a blank result is returned as the trimmed text.
    val clean = decode(value).trim()
    if (clean.isBlank()) return clean
    // Ã, Â and â are what the UTF-8 lead bytes C3, C2 and E2 look like when read as Latin-1; text
    // with none of them is returned without a repair attempt.
    if ('Ã' !in clean && 'Â' !in clean && 'â' !in clean) return clean

    // Any decoding failure falls back to the cleaned text, so the function always returns a
    // string.
    return runCatching {
        // Latin-1 maps each char up to U+00FF back to its single original byte; chars above that
        // become '?'. Re-reading the bytes as UTF-8 joins the pairs again: "Ã©" → C3 A9 → "é".
        // Text that was right already ("Château": E2 then 't') is no valid UTF-8, so the strict
        // decoder throws and the text is kept as it is.
        Charsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(clean.toByteArray(Charsets.ISO_8859_1))).toString()
    }.getOrDefault(clean)
}
