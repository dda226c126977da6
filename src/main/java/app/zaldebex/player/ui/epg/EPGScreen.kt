/*
 * Renders a programme guide and catch-up screen. EPGScreen keeps only the programs that start
 * inside the chosen local day, sorts them by start time and splits them into ended and
 * not-yet-started sets. It holds the day index, sub-filter and selected program as Compose state
 * and passes the derived lists to MobileCatchupScreen, which draws category, channel, day and
 * sub-filter chips above a lazy program list. Each list entry is a CatchupProgramRow, whose focus
 * and click events flow back up through callbacks so EPGScreen can update its selection and notify
 * its caller. Timestamps are epoch seconds stored as strings, and formatEpgTime turns them into
 * HH:mm labels.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.zaldebex.player.FixedArgumentAction
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark
import app.zaldebex.player.ui.theme.focusGlow
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Draws one program as a rounded card. highlighted comes from the parent's selection and isFocused
 * from the focus system, and either one widens the border to 2 dp in the primary colour.
 */
@Composable
fun CatchupProgramRow(
    program: EpgProgram,
    highlighted: Boolean,
    playable: Boolean,
    onProgramClick: (EpgProgram) -> Unit,
    onFocused: () -> Unit,
    onClick: () -> Unit,
    onPlay: () -> Unit,
) {
    // L'état de focus pilote le halo et la bordure.
    var isFocused by remember { mutableStateOf(false) }
    val colors = MaterialTheme.colorScheme
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged { focusState ->
                isFocused = focusState.isFocused
                // Only gaining focus is reported upward. Losing focus clears the local flag
                // without a callback, so the parent's selection stays on the last focused row.
                if (focusState.isFocused) onFocused()
            }
            .focusGlow(isFocused)
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        color = if (highlighted) colors.primaryContainer.copy(alpha = 0.5f) else SurfaceDark,
        border = BorderStroke(
            width = if (highlighted || isFocused) 2.dp else 1.dp,
            color = if (highlighted || isFocused) colors.primary else PanelBorder
        )
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This clickable is nested inside the Surface's clickable, so a tap on the time and
            // title goes to onProgramClick and a tap elsewhere on the card reaches onClick.
            Column(modifier = Modifier.weight(1f).clickable { onProgramClick(program) }) {
                // Shows, for example, 20:45 → 22:10 when both timestamps parse. formatEpgTime
                // falls back to the raw start or end text, or --:--, when they do not.
                Text("${formatEpgTime(program, false)} → ${formatEpgTime(program, true)}")
                Text(MainViewModel.decodeEpgText(program.title), fontWeight = FontWeight.Bold)
            }
            if (playable) {
                // The play marker calls onPlay, which MobileCatchupScreen wires to the same open
                // action as a tap on the card.
                Text("▶", modifier = Modifier.clickable(onClick = onPlay), fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Owns the screen state and derives every list that is shown. MobileCatchupScreen only displays
 * these lists and reports events back through the lambdas built here.
 */
@Composable
fun EPGScreen(
    title: String,
    subtitle: String,
    programs: List<EpgProgram>,
    isArchive: Boolean,
    showDetails: Boolean,
    onProgramClick: (EpgProgram) -> Unit,
    categories: ArrayList<Category>,
    streams: List<LiveStream>,
    selectedStreamId: Int?,
    onStreamSelected: (LiveStream) -> Unit,
    focusedProgramStart: String,
    initialIndex: Int,
    onProgramSelected: (EpgProgram, Int) -> Unit,
    onDaySelected: (Int) -> Unit,
    onPlayProgram: (EpgProgram) -> Unit,
    onOpenProgram: (EpgProgram) -> Unit,
    onRefresh: () -> Unit,
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current

    var selectedProgram by remember { mutableStateOf<EpgProgram?>(null) }
    // Clamped to 0..3 because the value indexes offsets and labels, which hold four days. An
    // initialIndex of 7 becomes 3, the day after tomorrow, and -2 becomes 0, yesterday.
    var currentIndex by remember { mutableIntStateOf(initialIndex.coerceIn(0, 3)) }
    // The MutableState object is kept so updateProgramFilter can receive it, while archiveFilter
    // is a delegated view of the same value for reads and writes here.
    val archiveFilterState = remember { mutableStateOf("all") }
    var archiveFilter by archiveFilterState

    val programsListState = rememberLazyListState()
    val channelsListState = rememberLazyListState()

    var tabIndex by remember { mutableIntStateOf(-1) }

    val isLandscape = configuration.screenWidthDp > configuration.screenHeightDp

    // Not remembered, so it is read again on each recomposition. The split into ended and upcoming
    // programs and the on-air pick use that moment. Dividing by 1000 matches the epoch-second
    // strings in the program timestamps.
    val nowSec = System.currentTimeMillis() / 1000
    val dayFormatter = remember { SimpleDateFormat("EEE dd", Locale.FRENCH) }
    // The four day tabs are yesterday, today, tomorrow and the day after, so index 1 is today.
    val offsets = remember { listOf(-1, 0, 1, 2) }
    val labels = remember {
        offsets.map { offset ->
            when (offset) {
                -1 -> "Hier"
                0 -> "Aujourd’hui"
                1 -> "Demain"
                else -> {
                    // Offsets beyond tomorrow get a French weekday abbreviation and a two-digit
                    // day of month. labels is remembered, so these strings are built only once.
                    val cal = Calendar.getInstance()
                    cal.add(Calendar.DAY_OF_YEAR, offset)
                    dayFormatter.format(cal.time)
                }
            }
        }
    }
    // The day window runs from local midnight to the next local midnight, offsets[currentIndex]
    // days from today. Index 1 gives today 00:00 to tomorrow 00:00. Adding one calendar day keeps
    // a 23- or 25-hour DST day whole, where adding 86,400,000 ms would not. currentIndex is kept
    // within 0..3, the indices of offsets.
    val (rangeStart, rangeEnd) = remember(currentIndex, offsets) {
        val cal = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.DAY_OF_YEAR, offsets[currentIndex])
        }
        val start = cal.timeInMillis
        cal.add(Calendar.DAY_OF_YEAR, 1)
        start to cal.timeInMillis
    }

    // Start times are scaled from seconds to milliseconds to compare with the Calendar range. A
    // missing or non-numeric start becomes 0, the 1970 epoch, which falls outside every window, so
    // such programs are dropped. The range is half-open, so a program starting exactly at the next
    // midnight belongs to the next day.
    val filtered = programs.filter { program ->
        val startMs = (program.startTimestamp?.toLongOrNull() ?: 0L) * 1000L
        startMs in rangeStart until rangeEnd
    }.sortedBy { it.startTimestamp?.toLongOrNull() ?: 0L }
    // A program counts as archived only once its stop time has passed, and as scheduled only if it
    // has not started. A program on air now is in neither list and appears only under "all". A
    // missing stop parses as 0 and so counts as archived.
    val archivedPrograms = filtered.filter { (it.stopTimestamp?.toLongOrNull() ?: 0L) < nowSec }
    val scheduledPrograms = filtered.filter { (it.startTimestamp?.toLongOrNull() ?: 0L) > nowSec }
    // Any filter value other than the two known strings shows the whole day.
    val displayed = when (archiveFilter) {
        "archived" -> archivedPrograms
        "scheduled" -> scheduledPrograms
        else -> filtered
    }

    // Keyed on initialIndex, so a new value from the caller overrides a day the user picked here.
    // The same clamp as the initial state applies.
    LaunchedEffect(initialIndex) {
        currentIndex = initialIndex.coerceIn(0, 3)
    }

    // Runs again whenever the channel or the archive mode changes, handing the shared filter state
    // to updateProgramFilter.
    LaunchedEffect(selectedStreamId, isArchive) {
        updateProgramFilter(isArchive, archiveFilterState)
    }

    // Sélectionne le programme demandé, sinon celui en cours de diffusion.
    LaunchedEffect(displayed, currentIndex, archiveFilter, focusedProgramStart) {
        // Matching compares startTimestamp strings exactly. indexOfFirst yields -1 when nothing
        // matches, and takeIf turns that into null so the on-air fallback runs. The fallback takes
        // the first program with start <= now < stop.
        val target = displayed.indexOfFirst { it.startTimestamp == focusedProgramStart }
            .takeIf { it >= 0 }
            ?: displayed.indexOfFirst {
                (it.startTimestamp?.toLongOrNull() ?: 0L) <= nowSec &&
                    (it.stopTimestamp?.toLongOrNull() ?: 0L) > nowSec
            }
        // When neither search matches, for example on yesterday's tab where nothing is on air, the
        // selection and scroll position are left as they were.
        if (target >= 0) {
            selectedProgram = displayed[target]
            // target indexes displayed, the same list the LazyColumn renders, so the scroll lands
            // on the selected row.
            programsListState.scrollToItem(target)
        }
    }

    LaunchedEffect(tabIndex) {
        // coerceAtLeast keeps the initial -1 from reaching scrollToItem, so the first run scrolls
        // the channel row to its start.
        channelsListState.scrollToItem(tabIndex.coerceAtLeast(0))
    }

    // The counts passed here come from the full ended and upcoming lists for the day. The chip
    // labels therefore stay the same whichever sub-filter is active.
    MobileCatchupScreen(
        title = if (isArchive) "RATTRAPAGE" else "GUIDE TV",
        categories = categories,
        streams = streams,
        selectedStreamId = selectedStreamId,
        onStreamSelected = onStreamSelected,
        dayLabels = labels,
        selectedDayIndex = currentIndex,
        onDaySelected = { index ->
            currentIndex = index
            onDaySelected(index)
        },
        archiveFilter = archiveFilter,
        onArchiveFilterChange = { archiveFilter = it },
        archivedCount = archivedPrograms.size,
        scheduledCount = scheduledPrograms.size,
        programs = displayed,
        selectedProgram = selectedProgram,
        isPlayable = ArchivedProgramPlayable(nowSec, showDetails, isArchive),
        onProgramClick = onProgramClick,
        onProgramFocused = { program ->
            selectedProgram = program
            onProgramSelected(program, currentIndex)
        },
        onProgramOpen = { program ->
            selectedProgram = program
            onProgramSelected(program, currentIndex)
            onOpenProgram(program)
        },
        programsListState = programsListState,
        channelsListState = channelsListState,
    )
}

/**
 * Holds only the selected category as its own state. Day, sub-filter, program selection and both
 * list states come from the caller, and user actions go back through the callbacks.
 */
@Composable
fun MobileCatchupScreen(
    title: String,
    categories: ArrayList<Category>,
    streams: List<LiveStream>,
    selectedStreamId: Int?,
    onStreamSelected: (LiveStream) -> Unit,
    dayLabels: List<String>,
    selectedDayIndex: Int,
    onDaySelected: (Int) -> Unit,
    archiveFilter: String,
    onArchiveFilterChange: (String) -> Unit,
    archivedCount: Int,
    scheduledCount: Int,
    programs: List<EpgProgram>,
    selectedProgram: EpgProgram?,
    isPlayable: (EpgProgram) -> Boolean,
    onProgramClick: (EpgProgram) -> Unit,
    onProgramFocused: (EpgProgram) -> Unit,
    onProgramOpen: (EpgProgram) -> Unit,
    programsListState: LazyListState,
    channelsListState: LazyListState,
) {
    // null means no category chip is chosen, and then every stream is listed.
    var selectedCategoryId by remember { mutableStateOf<String?>(null) }

    // Only categories that contain at least one stream.
    val visibleCategories = remember(categories, streams) {
        // Each category is kept if any stream carries its categoryId.
        categories.filter { category -> streams.any { it.categoryId == category.categoryId } }
    }

    LaunchedEffect(selectedStreamId, visibleCategories) {
        // The category chip follows the selected channel. If the stream is not found or its
        // category is hidden, the chip is cleared and all channels show.
        val categoryId = streams.firstOrNull { it.streamId == selectedStreamId }?.categoryId
        selectedCategoryId = if (visibleCategories.any { it.categoryId == categoryId }) categoryId else null
    }

    val filteredStreams = remember(streams, selectedCategoryId) {
        streams.filter { selectedCategoryId == null || it.categoryId == selectedCategoryId }
    }

    val configuration = LocalConfiguration.current
    val isLandscape = configuration.screenWidthDp > configuration.screenHeightDp
    // Landscape reduces the vertical padding of the chip rows from 8 dp to 3 dp.
    val rowPadding = if (isLandscape) PaddingValues(vertical = 3.dp) else PaddingValues(vertical = 8.dp)
    val colors = MaterialTheme.colorScheme

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .padding(if (isLandscape) 10.dp else 16.dp)
    ) {
        // ── Header ────────────────────────────────────────────────────────
        Text(
            title,
            fontWeight = FontWeight.Bold,
            style = if (isLandscape) MaterialTheme.typography.titleLarge else MaterialTheme.typography.headlineMedium
        )

        // ── Categories and channels ───────────────────────────────────────
        if (visibleCategories.isNotEmpty()) {
            // Both the category and channel rows are left out when no category has a stream. In
            // that case, no channel chips appear even if streams exist.
            Spacer(modifier = Modifier.height(if (isLandscape) 4.dp else 12.dp))
            if (!isLandscape) {
                Text("CATÉGORIES", color = colors.primary, fontWeight = FontWeight.Bold)
            }
            LazyRow(
                contentPadding = rowPadding,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Tapping a category chip only narrows the channel row below. It does not select a
                // stream.
                items(visibleCategories) { category ->
                    FilterChip(
                        selected = category.categoryId == selectedCategoryId,
                        onClick = { selectedCategoryId = category.categoryId },
                        label = { Text(category.categoryName ?: "") }
                    )
                }
            }
            if (!isLandscape) {
                Text("CHAÎNES", color = colors.primary, fontWeight = FontWeight.Bold)
            }
            // Uses the caller's channelsListState, so EPGScreen can scroll this row from its
            // effect.
            LazyRow(
                state = channelsListState,
                contentPadding = rowPadding,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(filteredStreams) { stream ->
                    FilterChip(
                        selected = stream.streamId == selectedStreamId,
                        onClick = { onStreamSelected(stream) },
                        label = { Text(stream.name ?: "") }
                    )
                }
            }
        }

        // ── Day tabs ──────────────────────────────────────────────────────
        LazyRow(
            contentPadding = rowPadding,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The index passed back is the position in dayLabels, which EPGScreen stores directly
            // as currentIndex.
            itemsIndexed(dayLabels) { index, label ->
                FilterChip(
                    selected = index == selectedDayIndex,
                    onClick = { onDaySelected(index) },
                    label = { Text(label) }
                )
            }
        }

        // ── All / archived / scheduled sub-filters ───────────────────────
        LazyRow(
            contentPadding = PaddingValues(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                FilterChip(
                    selected = archiveFilter == "all",
                    onClick = FixedArgumentAction(7, onArchiveFilterChange),
                    label = { Text("Tous") }
                )
            }
            item {
                FilterChip(
                    selected = archiveFilter == "archived",
                    onClick = FixedArgumentAction(6, onArchiveFilterChange),
                    label = { Text("Archivé ($archivedCount)") }
                )
            }
            item {
                FilterChip(
                    selected = archiveFilter == "scheduled",
                    onClick = FixedArgumentAction(5, onArchiveFilterChange),
                    label = { Text("Programmé ($scheduledCount)") }
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text("PROGRAMMES", color = colors.primary, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(8.dp))

        // ── Program list ──────────────────────────────────────────────────
        if (programs.isEmpty()) {
            // weight(1f) gives the empty message the remaining column height, as the list gets in
            // the other branch.
            Box(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Text("Aucun programme disponible", color = colors.onSurfaceVariant)
            }
        } else {
            // programsListState belongs to EPGScreen, which scrolls it to the requested or on-air
            // program whenever the displayed list changes.
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = programsListState,
                verticalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(bottom = 12.dp),
            ) {
                items(programs) { program ->
                    CatchupProgramRow(
                        program = program,
                        highlighted = program == selectedProgram,
                        playable = isPlayable(program),
                        onProgramClick = onProgramClick,
                        onFocused = { onProgramFocused(program) },
                        onClick = { onProgramOpen(program) },
                        onPlay = { onProgramOpen(program) },
                    )
                }
            }
        }
    }
}

/**
 * Prefers the epoch-second timestamp. A value of "1700000000" becomes 1,700,000,000,000 ms and is
 * shown as HH:mm in the default locale and time zone. Otherwise the raw start or end text is
 * returned unchanged, or "--:--" when that text is null or blank.
 */
fun formatEpgTime(program: EpgProgram, isEnd: Boolean): String {
    val timestamp = (if (isEnd) program.stopTimestamp else program.startTimestamp)?.toLongOrNull()
    if (timestamp != null) {
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestamp * 1000L))
    }
    val raw = (if (isEnd) program.end else program.start) ?: ""
    return raw.ifBlank { "--:--" }
}
