/*
 * Builds the home screen in Jetpack Compose. MainMenuScreen uses the screen shape to pick a
 * layout: in landscape it shows one compact top block (MobileLandscapeHomeTop); otherwise it shows
 * a header row and an optional hero banner. After either, it appends horizontal shelves of recent
 * items and library categories, all inside one LazyColumn. The screen owns a single flag, whether
 * the continue-watching dialog is open, and derives two lists from its inputs: a de-duplicated
 * resume list and a most-watched channel list. Card widths come from shelfCardWidth, which reads
 * the screen configuration, and ShelfSection switches between free and card-snapping scrolling
 * through wholeCardFling. In portrait, the caller's FocusRequester lands on the hero, the refresh
 * icon or the search icon.
 */
package app.zaldebex.player.ui.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.snapping.SnapLayoutInfoProvider
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.PlaylistPlay
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.ui.theme.FireRed
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark
import app.zaldebex.player.ui.theme.focusGlow
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

// Préfixes fournisseur « FR : » / « UK| » retirés des noms de chaînes à l’affichage.
val PROVIDER_PREFIX = Regex("^\\s*[A-Za-z]{1,3}\\s*[:|]\\s*")

/**
 * Renders a titled horizontal row of category tiles, each showing the category name and a count
 * looked up by categoryId. A category with no entry in counts shows 0, so every tile always
 * displays a number.
 */
@Composable
fun CategoryShelf(
    categories: List<Category>,
    counts: Map<String, Int> = emptyMap(),
    title: String,
    padded: Boolean,
    onCategoryClick: (Category) -> Unit,
) {
    Column {
        Text(
            text = title,
            modifier = Modifier.padding(start = 24.dp, top = 8.dp),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
        // Measures the width left after the optional 24 dp side padding, so tile widths can be
        // derived from it rather than from the whole screen.
        BoxWithConstraints(
            modifier = if (padded) {
                Modifier.fillMaxWidth().padding(horizontal = 24.dp)
            } else {
                Modifier.fillMaxWidth()
            },
        ) {
            // Each tile is a quarter of the measured width, so about four tiles are visible at
            // once. For example, an 800 dp box gives 200 dp tiles; four tiles plus three 12 dp
            // gaps take 836 dp, so the fourth is partly cut off and the row scrolls.
            val tileWidth = maxWidth / 4
            // When the box itself is unpadded, the 24 dp inset moves into contentPadding instead,
            // so tiles line up with the title at rest but can scroll into the edge area rather
            // than being clipped at the inset.
            LazyRow(
                contentPadding = PaddingValues(horizontal = if (padded) 0.dp else 24.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                items(categories) { category ->
                    val count = counts[category.categoryId] ?: 0
                    // clip comes before clickable so the press ripple follows the 10 dp rounded
                    // corners instead of drawing as a rectangle.
                    Surface(
                        modifier = Modifier
                            .width(tileWidth)
                            .clip(RoundedCornerShape(10.dp))
                            .clickable { onCategoryClick(category) },
                        shape = RoundedCornerShape(10.dp),
                        color = SurfaceDark,
                    ) {
                        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(category.categoryName, maxLines = 2, fontWeight = FontWeight.Bold)
                            Text("$count", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Home screen entry point. It decides on landscape or portrait from the configuration, derives the
 * resume and top-channel lists, and places each section as a keyed LazyColumn item. Sections whose
 * source list is empty are not added at all. Clicks are forwarded unchanged to the caller's
 * lambdas, except the continue dialog, which is opened locally.
 */
@Composable
fun MainMenuScreen(
    liveStreams: List<LiveStream>,
    recentShelf: ArrayList<ShelfItem>,
    watchHistory: List<WatchHistoryItem>,
    libraryCategories: List<Category>,
    featuredMovies: List<Movie>,
    favoriteCategories: List<Category>,
    categoryCounts: Map<String, Int>,
    showHero: Boolean,
    isTv: Boolean,
    loading: Boolean,
    liveCounts: Map<Int, Int>,
    extraCounts: Map<Int, Int>,
    hasEpg: Boolean,
    onOpenLiveCategory: (Category) -> Unit,
    onOpenSettings: () -> Unit,
    onClearHistory: () -> Unit,
    onOpenPlaylists: () -> Unit,
    onOpenRemoteSearch: () -> Unit,
    onRefresh: () -> Unit,
    padShelves: Boolean,
    onOpenLive: () -> Unit,
    onOpenMovies: () -> Unit,
    onOpenSeries: () -> Unit,
    onOpenEpg: () -> Unit,
    onOpenFavorites: () -> Unit,
    onOpenLibraryCategory: (Category) -> Unit,
    onOpenLiveStream: (LiveStream) -> Unit,
    onOpenMovie: (Movie) -> Unit,
    onOpenShelfItem: (ShelfItem) -> Unit,
    onResumeWatchShelf: (WatchHistoryItem) -> Unit,
    firstActionRequester: FocusRequester?,
    onShowMore: () -> Unit,
) {
    // Set by the portrait header's CONTINUER button and by the landscape "Tout voir" card; cleared
    // by the dialog on dismiss or when an item is chosen.
    var showContinueFull by remember { mutableStateOf(false) }
    // Reprises affichées : au plus 5, sans doublon.
    val continueItems = remember(watchHistory) {
        // Recomputed only when watchHistory changes. Entries with no saved position are dropped
        // first, then distinctBy keeps the first entry for each title, so input order decides
        // which one wins. For example, [A@0, B@10, A@20, B@30] becomes [B@10, A@20].
        watchHistory.asSequence()
            .filter { it.positionMs > 0L }
            .distinctBy { it.title }
            .take(5)
            .toList()
    }
    // The dialog is composed only while the flag is true. Choosing an item clears the flag before
    // onResumeWatchShelf runs, so the dialog is gone when playback opens.
    if (showContinueFull) {
        ContinueWatchingDialog(
            items = continueItems,
            onDismiss = { showContinueFull = false },
            onOpenItem = {
                showContinueFull = false
                onResumeWatchShelf(it)
            },
        )
    }
    // Requiring a non-empty featuredMovies here is what guards the featuredMovies.first() call
    // inside the hero item. The same value decides whether the header or the hero receives the
    // first-focus requester.
    val showHeroNow = showHero && featuredMovies.isNotEmpty()
    // Chaînes les plus regardées en premier.
    val topStreams = remember(liveStreams, liveCounts) {
        // Channels are sorted by liveCounts, highest first, with missing ids counting as 0, then
        // capped at 8. sortedByDescending is stable, so ties keep their liveStreams order. For
        // example, counts {7:3, 9:5} over streams [1, 7, 9] give [9, 7, 1]. The landscape block
        // then shows at most 6 of these.
        liveStreams.sortedByDescending { liveCounts[it.streamId] ?: 0 }.take(8)
    }
    val configuration = LocalConfiguration.current
    // Orientation comes from the configuration's dp width versus height, not from isTv; a
    // perfectly square screen counts as portrait.
    val isLandscape = configuration.screenWidthDp > configuration.screenHeightDp
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Every section is one LazyColumn item with a fixed string key, so a section keeps its
        // scroll and focus state when a neighbouring section appears or disappears.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentPadding = PaddingValues(bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // In landscape, the single top block replaces both the header and the hero, so the
            // hero is never shown in this orientation.
            if (isLandscape) {
                item(key = "landscape-top") {
                    MobileLandscapeHomeTop(
                        liveStreams = topStreams,
                        liveCounts = liveCounts,
                        watchHistory = continueItems,
                        categories = favoriteCategories,
                        categoryCounts = categoryCounts,
                        onCategoryClick = onOpenLiveCategory,
                        loading = loading,
                        onStreamClick = onOpenLiveStream,
                        onResumeWatchShelf = onResumeWatchShelf,
                        onOpenAllRecent = { showContinueFull = true },
                        onOpenPlaylistLibs = onOpenPlaylists,
                        onOpenSettings = onOpenSettings,
                        onRefresh = onRefresh,
                        onOpenRemoteSearch = onOpenRemoteSearch,
                    )
                }
            } else {
                item(key = "main-header") {
                    // The header receives the first-focus requester only when no hero is shown;
                    // otherwise the hero takes it, so the requester is attached to one composable
                    // at a time.
                    HeaderSection(
                        onShowContinue = { showContinueFull = true },
                        onShowSettings = onOpenSettings,
                        onClearHistory = onClearHistory,
                        onShowLibraries = onOpenPlaylists,
                        onShowSearch = onOpenRemoteSearch,
                        onRefreshLists = onRefresh,
                        loading = loading,
                        focusFirstIcon = if (showHeroNow) null else firstActionRequester,
                        onShowMore = onShowMore,
                    )
                }
                if (showHeroNow) {
                    item(key = "hero") {
                        // Only the first featured movie is shown. The click lambda captures that
                        // same movie, so the banner always opens what it displays.
                        val movie = featuredMovies.first()
                        HomeHero(
                            movie = movie,
                            onOpenMovie = { onOpenMovie(movie) },
                            requester = firstActionRequester,
                            onMoveUp = onShowMore,
                        )
                    }
                }
            }
            // Recent items use poster-shaped cards with titles always visible; the whole section
            // is left out when the list is empty.
            if (recentShelf.isNotEmpty()) {
                item(key = "recent") {
                    ShelfSection(
                        title = "RÉCEMMENT AJOUTÉS",
                        items = recentShelf,
                        poster = true,
                        showTitles = true,
                        padded = padShelves,
                        onItemClick = onOpenShelfItem,
                    )
                }
            }
            // Library categories reuse the same categoryCounts map as the landscape favourites,
            // keyed by categoryId.
            if (libraryCategories.isNotEmpty()) {
                item(key = "libraries") {
                    CategoryShelf(
                        categories = libraryCategories,
                        counts = categoryCounts,
                        title = "MES BIBLIOTHÈQUES",
                        padded = padShelves,
                        onCategoryClick = onOpenLibraryCategory,
                    )
                }
            }
        }
    }
}

/**
 * Lists the given history items one title per line in a modal dialog. The first row receives focus
 * when the dialog opens, so a D-pad user can pick an entry straight away. Dismissal and selection
 * are reported to the caller, which owns whether the dialog is shown.
 */
@Composable
fun ContinueWatchingDialog(
    items: List<WatchHistoryItem>,
    onDismiss: () -> Unit,
    onOpenItem: (WatchHistoryItem) -> Unit,
) {
    val focuser = remember { FocusRequester() }
    // Holds the index of the last clicked row, starting at -1 before any click.
    val clickedIndex = remember { mutableIntStateOf(-1) }

    // The effect reruns when items changes. focuser is attached only to row 0, so focus is
    // requested only when such a row exists.
    LaunchedEffect(items, true) {
        if (items.isNotEmpty()) {
            focuser.requestFocus()
        }
    }

    // Back press and taps outside the dialog both route to onDismiss; visibility itself is
    // controlled by the caller.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnBackPress = true),
    ) {
        Surface(shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surface) {
            Column(modifier = Modifier.padding(20.dp)) {
                Text(
                    text = "CONTINUER",
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(Modifier.height(12.dp))
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // itemsIndexed supplies the index used to attach focuser to the first row only
                    // and to record the clicked position.
                    itemsIndexed(items) { index, item ->
                        Text(
                            text = item.title,
                            modifier = Modifier
                                .fillMaxWidth()
                                .then(if (index == 0) Modifier.focusRequester(focuser) else Modifier)
                                .clickable {
                                    clickedIndex.intValue = index
                                    onOpenItem(item)
                                }
                                .padding(8.dp),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
                // Fermer calls the same onDismiss used for back press, so every way of closing the
                // dialog runs the same code.
                TextButton(onClick = onDismiss) { Text("Fermer") }
            }
        }
    }
}

/**
 * Portrait header row: three labelled outline buttons share the free width, followed by refresh
 * and search icon buttons. The caller's focusFirstIcon requester is given to exactly one of the
 * two icon buttons, chosen by the loading flag.
 */
@Composable
fun HeaderSection(
    onShowContinue: () -> Unit,
    onShowSettings: () -> Unit,
    onClearHistory: () -> Unit,
    onShowLibraries: () -> Unit,
    onShowSearch: () -> Unit,
    onRefreshLists: () -> Unit,
    loading: Boolean,
    focusFirstIcon: FocusRequester?,
    onShowMore: () -> Unit,
) {
    val listsFocus = remember { FocusRequester() }
    val continueFocus = remember { FocusRequester() }
    val settingsFocus = remember { FocusRequester() }
    val refreshFocus = remember { FocusRequester() }
    val searchFocus = remember { FocusRequester() }
    // Uses the same width-over-height test as MainMenuScreen to pick tighter padding and inline
    // labels.
    val landscapeHeader = LocalConfiguration.current.let { it.screenWidthDp > it.screenHeightDp }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 2.dp, bottom = if (landscapeHeader) 2.dp else 6.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each labelled button gets weight(1f). Row measures the fixed-size icon buttons first and
        // splits the remaining width equally among these three.
        HeaderMobileAction(Modifier.weight(1f), Icons.Rounded.PlaylistPlay, "LISTES", landscapeHeader, onShowLibraries)
        HeaderMobileAction(Modifier.weight(1f), Icons.Rounded.History, "CONTINUER", landscapeHeader, onShowContinue)
        HeaderMobileAction(Modifier.weight(1f), Icons.Rounded.Settings, "RÉGLAGES", landscapeHeader, onShowSettings)
        // Pendant le chargement, le focus initial passe de « Actualiser » à « Rechercher ».
        HeaderIconButton(
            onClick = onRefreshLists,
            icon = Icons.Rounded.Refresh,
            label = "Actualiser",
            loading = loading,
            requester = if (loading) null else focusFirstIcon,
        )
        // Search gets the requester exactly when Refresh does not. For example, while loading is
        // true the refresh button is disabled and shows a spinner, so initial focus goes to search
        // instead.
        HeaderIconButton(
            onClick = onShowSearch,
            icon = Icons.Rounded.Search,
            label = "Rechercher",
            requester = if (loading) focusFirstIcon else null,
        )
    }
}

/** Boutons d’en-tête mobiles : libellé à côté de l’icône en paysage, dessous sinon. */
@Composable
fun HeaderMobileAction(
    modifier: Modifier,
    icon: ImageVector,
    label: String,
    landscape: Boolean,
    onClick: () -> Unit,
) {
    // Landscape buttons are shorter (38 versus 56 dp minimum) because the label sits beside the
    // icon rather than under it. The horizontal and vertical padding values swap for the same
    // reason.
    val mod = modifier.heightIn(min = if (landscape) 38.dp else 56.dp)
    val hPad = if (landscape) 6.dp else 2.dp
    val vPad = if (landscape) 2.dp else 6.dp
    OutlinedButton(
        onClick = onClick,
        modifier = mod,
        contentPadding = PaddingValues(horizontal = hPad, vertical = vPad),
    ) {
        // Inline layout: an 18 dp icon, a 4 dp gap and a single-line label.
        if (landscape) {
            Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(4.dp))
            Text(
                text = label,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall,
            )
        } else {
            // Stacked layout: full-size icon above a centred label that may wrap to two lines.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(imageVector = icon, contentDescription = null)
                Text(
                    text = label,
                    maxLines = 2,
                    style = MaterialTheme.typography.labelSmall,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Icon button that turns into a spinner and stops accepting clicks while loading is true. It can
 * optionally attach a caller-supplied FocusRequester.
 */
@Composable
fun HeaderIconButton(
    onClick: () -> Unit,
    icon: ImageVector,
    label: String,
    loading: Boolean = false,
    requester: FocusRequester? = null,
) {
    var focused by remember { mutableStateOf(false) }
    // Adds the focusRequester modifier only when a requester is given; otherwise the chain starts
    // empty.
    val focusedMod = if (requester != null) Modifier.focusRequester(requester) else Modifier

    // Clicks are blocked twice during loading: enabled is false, and the onClick lambda also
    // checks the flag.
    IconButton(
        onClick = { if (!loading) onClick() },
        modifier = focusedMod
            .onFocusChanged {
                focused = it.isFocused
            }
            .onPreviewKeyEvent { false },
        enabled = !loading,
    ) {
        // A 20 dp spinner with a 2 dp stroke replaces the icon, which keeps the button at roughly
        // the same size.
        if (loading) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        } else {
            Icon(imageVector = icon, contentDescription = label)
        }
    }
}

/**
 * Full-width banner for one movie: cropped artwork, a dark scrim, the title and a Regarder button.
 * It takes focus when it first appears and passes D-pad Up presses to onMoveUp.
 */
@Composable
fun HomeHero(
    movie: Movie,
    onOpenMovie: () -> Unit,
    requester: FocusRequester?,
    onMoveUp: () -> Unit,
) {
    val config = LocalConfiguration.current
    val w = config.screenWidthDp
    val h = config.screenHeightDp
    // True only for short landscape screens. For example, 800×400 dp gives true: a 170 dp minimum
    // height, no tagline and smaller spacing. 700×500 dp gives false.
    val compactLandscape = w > h && h < 480
    var focused by remember { mutableStateOf(false) }
    val ownRequester = remember { FocusRequester() }
    // Falls back to a locally remembered requester, so the focusRequester modifier and the focus
    // effect always have one to work with.
    val heroRequester = requester ?: ownRequester

    // Requests focus after the first composition, and again whenever the movie id or the requester
    // changes. The matching focusRequester modifier is applied in the same composition.
    LaunchedEffect(movie.streamId, heroRequester) {
        heroRequester.requestFocus()
    }

    // onPreviewKeyEvent sees key events before the focused node's normal focus search. Consuming
    // DirectionUp here means Up never moves focus upward; it calls onMoveUp instead.
    // onFocusChanged feeds the focused flag that focusGlow draws from.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = if (compactLandscape) 170.dp else 220.dp)
            .padding(horizontal = 24.dp)
            .clip(RoundedCornerShape(16.dp))
            .border(1.dp, PanelBorder, RoundedCornerShape(16.dp))
            .focusRequester(heroRequester)
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionUp) {
                    // Only KeyDown is consumed, so the matching KeyUp of the same press still
                    // returns false.
                    onMoveUp()
                    true
                } else {
                    false
                }
            }
            .onFocusChanged { focused = it.isFocused }
            .focusGlow(focused)
            .clickable(onClick = onOpenMovie),
        contentAlignment = Alignment.TopStart,
    ) {
        // The artwork fills the box with Crop, so it covers the whole banner whatever its aspect
        // ratio.
        GlideImage(
            imageModel = { movie.streamIcon },
            modifier = Modifier.matchParentSize(),
            imageOptions = ImageOptions(contentScale = ContentScale.Crop),
        )
        // A 48% black scrim drawn over the artwork keeps the white title legible on bright images.
        Box(
            Modifier
                .matchParentSize()
                .background(Color.Black.copy(alpha = 0.48f)),
        )
        // The text column is centred vertically at the start and capped at 440 dp wide, so long
        // titles wrap instead of spanning the whole banner.
        Column(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(22.dp)
                .widthIn(max = 440.dp),
        ) {
            // The tagline and its spacer are dropped on compact landscape screens to save height.
            if (!compactLandscape) {
                Text(
                    text = "ZALDEBEX PRÉSENTE",
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.sp,
                )
                Spacer(Modifier.height(8.dp))
            }
            // A movie with a null name shows a fixed placeholder title instead.
            Text(
                text = movie.name ?: "À découvrir",
                color = Color.White,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(Modifier.height(if (compactLandscape) 8.dp else 12.dp))
            // The button runs the same onOpenMovie as clicking the banner itself.
            Button(onOpenMovie) {
                Text("Regarder")
            }
        }
    }
}

/**
 * Landscape home block: a title row with four icon buttons, then up to six channel cards. Below
 * that it shows either up to five resume cards plus a "see all" card, or, when there is no
 * history, up to eight favourite categories in rows of four. Every row pads itself with weighted
 * spacers, so card widths stay the same however many items there are.
 */
@Composable
fun MobileLandscapeHomeTop(
    liveStreams: List<LiveStream>,
    liveCounts: Map<Int, Int>,
    watchHistory: List<WatchHistoryItem>,
    categories: List<Category>,
    categoryCounts: Map<String, Int>,
    onCategoryClick: (Category) -> Unit,
    loading: Boolean,
    onStreamClick: (LiveStream) -> Unit,
    onResumeWatchShelf: (WatchHistoryItem) -> Unit,
    onOpenAllRecent: () -> Unit,
    onOpenPlaylistLibs: () -> Unit,
    onOpenSettings: () -> Unit,
    onRefresh: () -> Unit,
    onOpenRemoteSearch: () -> Unit,
) {
    val pad = 24.dp
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = pad),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The title says most-watched channels only when there are channels to show; otherwise
            // it falls back to a generic home label.
            Text(
                text = if (liveStreams.isNotEmpty()) "CHAÎNES LES PLUS REGARDÉES" else "ACCUEIL",
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium,
            )
            // None of these buttons gets a requester, so this block sets no initial focus. Only
            // the refresh button receives the loading flag.
            HeaderIconButton(onOpenPlaylistLibs, Icons.Rounded.PlaylistPlay, "Listes")
            HeaderIconButton(onOpenSettings, Icons.Rounded.Settings, "Réglages")
            HeaderIconButton(onRefresh, Icons.Rounded.Refresh, "Actualiser", loading)
            HeaderIconButton(onOpenRemoteSearch, Icons.Rounded.Search, "Rechercher")
        }
        if (liveStreams.isNotEmpty()) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The caller passes up to 8 channels, and this row shows the first 6.
                val shown = liveStreams.take(6)
                shown.forEach { stream ->
                    val raw = stream.name
                    // Strips a short provider prefix. If nothing is left, the raw name is kept.
                    // For example, "FR : Sport 2" becomes "Sport 2", while a name that is only
                    // "UK|" would strip to blank and is shown as "UK|".
                    val cleaned = PROVIDER_PREFIX.replace(raw, "").ifBlank { raw }
                    // The badge shows only a positive count; a zero or missing count yields null,
                    // so no badge is drawn.
                    val viewers = liveCounts[stream.streamId]?.takeIf { it > 0 }?.toString()
                    LandscapeHomeCard(
                        imageUrl = stream.streamIcon,
                        squareImage = true,
                        label = cleaned,
                        badge = viewers,
                        onClick = { onStreamClick(stream) },
                    )
                }
                // Cases vides pour garder la largeur des cartes constante.
                repeat(6 - shown.size) { Spacer(Modifier.weight(1f)) }
            }
        }
        // History takes priority: categories are shown only when there is nothing to resume.
        if (watchHistory.isNotEmpty()) {
            Text(
                text = "CONTINUER",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Capped at 5 so that, with the "see all" card, the row always has six equal-width
                // slots.
                val shown = watchHistory.take(5)
                // Progress is position divided by duration, clamped to 0..1. For example, 30 min
                // into 120 min gives 0.25, and a position past the end gives 1. A zero duration
                // gives null, so no bar is drawn.
                shown.forEach { item ->
                    val progress = if (item.durationMs > 0L) {
                        (item.positionMs.toFloat() / item.durationMs.toFloat()).coerceIn(0f, 1f)
                    } else null
                    LandscapeHomeCard(
                        imageUrl = item.imageUrl,
                        squareImage = false,
                        label = item.title,
                        progress = progress,
                        onClick = { onResumeWatchShelf(item) },
                    )
                }
                // Always added after the resume cards and opens the full dialog. Its label is
                // empty because cards with a cta hide the label line.
                LandscapeHomeCard(
                    imageUrl = null,
                    squareImage = false,
                    label = "",
                    cta = "Tout voir ›",
                    onClick = onOpenAllRecent,
                )
                // Fills the slots left over. For example, two history items give two cards, the
                // "see all" card and three spacers, for six slots in total.
                repeat(5 - shown.size) { Spacer(Modifier.weight(1f)) }
            }
        } else if (categories.isNotEmpty()) {
            Text(
                text = "CATÉGORIES LIVE TV FAVORITES",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
            // At most eight categories in rows of four. For example, six categories give a row of
            // four and a row of two, and the second row gets two spacers.
            categories.take(8).chunked(4).forEach { row ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    row.forEach { category ->
                        val count = categoryCounts[category.categoryId] ?: 0
                        // weight(1f) together with the spacers gives each tile a quarter of the
                        // row. clip comes before clickable so the ripple follows the rounded
                        // corners.
                        Surface(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(10.dp))
                                .clickable { onCategoryClick(category) },
                            shape = RoundedCornerShape(10.dp),
                            color = SurfaceDark,
                            border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.28f)),
                        ) {
                            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text(category.categoryName, maxLines = 2, fontWeight = FontWeight.Bold)
                                Text("$count", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
                            }
                        }
                    }
                    // Pads short rows, so a lone category in the last row keeps the same width as
                    // tiles in a full row.
                    repeat(4 - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}

/**
 * A RowScope extension so the card can call weight(1f); every card in the same Row therefore gets
 * an equal share of the width. The thumbnail area is always 16:9, with a label line below it
 * unless the card is a call-to-action.
 */
@Composable
fun RowScope.LandscapeHomeCard(
    imageUrl: String?,
    squareImage: Boolean,
    label: String,
    badge: String? = null,
    progress: Float? = null,
    cta: String? = null,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .weight(1f)
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onClick),
    ) {
        // The thumbnail box keeps a 16:9 shape even when squareImage is set. Square images are
        // fitted inside an 8 dp inset instead of being cropped.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(10.dp))
                .background(SurfaceDark)
                .border(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.28f), RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // A cta takes precedence over any image; after that, a non-blank URL loads the image;
            // otherwise a play icon fills the box.
            when {
                cta != null -> Text(cta, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelLarge)
                !imageUrl.isNullOrBlank() -> GlideImage(
                    imageModel = { imageUrl },
                    modifier = if (squareImage) Modifier.fillMaxSize().padding(8.dp) else Modifier.fillMaxSize(),
                    imageOptions = ImageOptions(contentScale = if (squareImage) ContentScale.Fit else ContentScale.Crop),
                )
                else -> Icon(Icons.Rounded.PlayArrow, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
            }
            // The badge is drawn after the image, so it sits on top of it in the top-end corner.
            badge?.let {
                Surface(
                    modifier = Modifier.align(Alignment.TopEnd).padding(4.dp),
                    shape = RoundedCornerShape(6.dp),
                    color = MaterialTheme.colorScheme.primary,
                ) {
                    Text(it, modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp), style = MaterialTheme.typography.labelSmall, color = Color.White)
                }
            }
            // The bar appears only above 1% progress. For example, 0.005 draws nothing, while 0.25
            // fills a quarter of the width over a 55% black track.
            progress?.takeIf { it > 0.01f }?.let { p ->
                Box(
                    modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth().height(4.dp).background(Color.Black.copy(alpha = 0.55f)),
                ) {
                    Box(
                        modifier = Modifier.fillMaxWidth(p).fillMaxHeight().background(MaterialTheme.colorScheme.primary),
                    )
                }
            }
        }
        // Call-to-action cards have no label line, so their tile is the only content.
        if (cta == null) {
            Text(
                text = label,
                modifier = Modifier.padding(top = 3.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/**
 * Titled horizontal shelf of ShelfCards. It tracks which card is focused so that card can draw its
 * highlight. Card width and spacing depend on the card format and the screen class, and scrolling
 * snaps card by card only when fewer than three cards fit.
 */
@Composable
fun ShelfSection(
    title: String,
    items: ArrayList<ShelfItem>,
    poster: Boolean = false,
    square: Boolean = false,
    showTitles: Boolean = false,
    padded: Boolean,
    onItemClick: (ShelfItem) -> Unit,
) {
    // Holds the index of the focused card, or -1 for none. Being a single value, at most one card
    // in the shelf is highlighted.
    var focusedIndex by remember { mutableStateOf(-1) }
    val spacing = if (square) 10.dp else 16.dp
    // Computed from the current configuration, and reused for both the snapping decision and every
    // card.
    val cardWidth = shelfCardWidth(poster, square)
    Column {
        Text(
            title,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = if (square) 4.dp else 8.dp),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
        // Same padded-box scheme as CategoryShelf: either the box is inset by 24 dp or the
        // LazyRow's contentPadding is.
        BoxWithConstraints(
            modifier = if (padded) {
                Modifier.fillMaxWidth().padding(horizontal = 24.dp)
            } else {
                Modifier.fillMaxWidth()
            },
        ) {
            // The list state is shared by the LazyRow and the snapping provider, which reads the
            // layout from it.
            val listState = rememberLazyListState()
            // Accroche carte par carte quand peu de cartes tiennent à l’écran.
            val fling = wholeCardFling(listState, maxWidth < cardWidth * 3)
            // For example, on a 360 dp phone with 122 dp poster cards, 360 < 366 enables snapping;
            // on a 900 dp tablet with 172 dp posters, flinging is free.
            LazyRow(
                state = listState,
                flingBehavior = fling,
                contentPadding = PaddingValues(horizontal = if (padded) 0.dp else 24.dp),
                horizontalArrangement = Arrangement.spacedBy(spacing),
            ) {
                // Gaining focus sets the index. Losing focus clears it only if it still points at
                // this card, so when focus moves from card 2 to card 3, a loss event arriving
                // after card 3's gain does not wipe card 3's highlight.
                itemsIndexed(items) { index, item ->
                    ShelfCard(
                        item = item,
                        focused = focusedIndex == index,
                        poster = poster,
                        square = square,
                        showTitle = showTitles,
                        cardWidth = cardWidth,
                        onFocusChange = { hasFocus ->
                            if (hasFocus) {
                                focusedIndex = index
                            } else if (focusedIndex == index) {
                                focusedIndex = -1
                            }
                        },
                        onClick = { onItemClick(item) },
                    )
                }
            }
        }
    }
}

/**
 * Draws one shelf card: artwork or a text placeholder in a rounded frame, plus a focus overlay.
 * The title line shows when the card is focused or when titles are requested.
 */
@Composable
fun ShelfCard(
    item: ShelfItem,
    focused: Boolean,
    poster: Boolean,
    square: Boolean,
    showTitle: Boolean,
    requester: FocusRequester? = null,
    cardWidth: Dp? = null,
    onFocusChange: (Boolean) -> Unit,
    onClick: () -> Unit,
) {
    // ShelfSection passes its computed width; standalone callers fall back to computing the same
    // value here.
    val width = cardWidth ?: shelfCardWidth(poster, square)
    // Square cards are 1:1, posters 2:3, everything else 16:9. For example, a 122 dp poster card
    // is about 183 dp tall.
    val ratio = if (square) 1f else if (poster) 2f / 3f else 16f / 9f
    Column(
        modifier = Modifier
            .width(width)
            .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
            .onFocusChanged { onFocusChange(it.isFocused) }
            .clickable {
                // Reports focus before running onClick, so a tap highlights the card even when the
                // tap itself does not move focus.
                onFocusChange(true)
                onClick()
            },
    ) {
        // A 3 dp primary-coloured border is drawn only on the focused card.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(ratio)
                .clip(RoundedCornerShape(12.dp))
                .then(
                    if (focused) {
                        Modifier.border(3.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(12.dp))
                    } else {
                        Modifier
                    },
                ),
        ) {
            // A blank image URL shows the item label as large text on the dark background instead.
            if (item.imageUrl.isBlank()) {
                Box(Modifier.fillMaxSize().background(SurfaceDark), contentAlignment = Alignment.Center) {
                    Text(item.label, color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                }
            } else {
                // Square artwork is fitted within a 6 dp inset so logos are not cut off; other
                // artwork is cropped to fill the frame.
                Box(Modifier.fillMaxSize().background(SurfaceDark), contentAlignment = Alignment.Center) {
                    GlideImage(
                        imageModel = { item.imageUrl },
                        modifier = if (square) Modifier.fillMaxSize().padding(6.dp) else Modifier.fillMaxSize(),
                        imageOptions = ImageOptions(contentScale = if (square) ContentScale.Fit else ContentScale.Crop),
                    )
                }
            }
            // Focus adds a 30% dark overlay with a play icon and a 4 dp red bar along the bottom
            // edge.
            if (focused) {
                Box(
                    Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.3f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Rounded.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                        tint = Color.White,
                    )
                }
                Box(Modifier.align(Alignment.BottomStart).fillMaxWidth().height(4.dp).background(FireRed))
            }
        }
        // Focused titles are drawn in white so they stand out from the default muted titles.
        if (focused || showTitle) {
            Text(
                item.label,
                modifier = Modifier.padding(top = if (square) 4.dp else 8.dp),
                color = if (focused) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = FontWeight.Bold,
                style = if (square) MaterialTheme.typography.labelMedium else MaterialTheme.typography.bodyLarge,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** Largeur d’une carte de rail selon son format et la taille de l’écran. */
@Composable
fun shelfCardWidth(poster: Boolean, square: Boolean): Dp {
    val config = LocalConfiguration.current
    // A device counts as compact unless it is at least 600 dp wide and 480 dp tall. For example, a
    // 900×420 dp landscape phone is compact.
    val compactDevice = !(config.screenWidthDp >= 600 && config.screenHeightDp >= 480)
    // Branches are checked in order, so square wins over poster. Results: compact square 96,
    // square 118, compact poster 122, compact wide 148, poster 172 and wide 300 dp.
    return when {
        square && compactDevice -> 96.dp
        square -> 118.dp
        compactDevice && poster -> 122.dp
        compactDevice -> 148.dp
        poster -> 172.dp
        else -> 300.dp
    }
}

/** Défilement d’un rail : accroche sur le début d’une carte, ou glissé libre. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun wholeCardFling(
    scrollState: LazyListState,
    snapToCard: Boolean,
): FlingBehavior {
    // Free scrolling returns the default fling, so no snapping provider is created.
    if (!snapToCard) return ScrollableDefaults.flingBehavior()
    // Rebuilt only when the scroll state changes. SnapPosition.Start aligns a card's leading edge
    // with the start of the list.
    val snapInfo = remember(scrollState) {
        SnapLayoutInfoProvider(scrollState, SnapPosition.Start)
    }
    // The snapping fling settles on a card boundary after every swipe, using the layout
    // information from the provider.
    return rememberSnapFlingBehavior(snapInfo)
}
