/*
 * Draws the series catalogue and keeps the selected category, the sort mode and the search query
 * as saved state. The incoming list is sorted with SeriesSortComparator, but while the query is
 * non-blank the grid shows only the catalogue search results for that exact query. Three effects
 * run beside the layout: the search collector keyed on the query, the cover preload keyed on
 * category and displayed list, and the first category selection keyed on the categories. The
 * header, category row and grid follow the orientation. SeriesItem is the card for one series,
 * with its focus state driving border, glow and title style.
 */
package app.zaldebex.player.ui.series

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.ui.VodCatalogueSearch
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.focusGlow
import app.zaldebex.player.ui.vod.HoverFilterButton
import app.zaldebex.player.ui.vod.MediaBadge
import app.zaldebex.player.ui.vod.VodCatalogueSearchCollector
import app.zaldebex.player.ui.vod.VodCategoryClickAction
import app.zaldebex.player.ui.vod.VodCategorySelectEffect
import app.zaldebex.player.ui.vod.VodPreloadCovers
import app.zaldebex.player.ui.vod.mediaCleanTitle
import app.zaldebex.player.ui.vod.mediaQualityTag
import app.zaldebex.player.ui.vod.mediaRatingLabel
import app.zaldebex.player.ui.vod.vodSeriesItems
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

// ---------------- SÉRIES ----------------
/**
 * The series catalogue, laid out like the films screen: title and sort button, search field,
 * category row, then the grid. The navigation-bar parameters serve a layout where the bar hides
 * while the grid has focus: a focused series hides it, back shows it again. This layout shows no
 * count and toggles favourites in the detail, so [totalCount] and [onToggleFavorite] go unused.
 */
@Composable
fun SeriesScreen(
  seriesList: List<Series>, categories: List<Category>,
  onCategoryClick: (String) -> Unit, isNavBarVisible: Boolean = false,
  totalCount: Int? = null, onHideNavBar: () -> Unit = {},
  navBarFocusRequester: FocusRequester? = null, onShowNavBar: () -> Unit = {}, onBackToNav: () -> Unit = {},
  onToggleFavorite: (Series) -> Unit = {}, catalogueSearch: VodCatalogueSearch.State? = null,
  onSearch: (String) -> Unit = {},
  onSeriesClick: (Series) -> Unit
) {
  // Read only to compare width and height for the layout choice below.
  val configuration = LocalConfiguration.current
  val context = LocalContext.current
  // Null until the selection effect or a category click sets it; the category row reads it to
  // highlight the chosen button.
  val selectedCategory = rememberSaveable { mutableStateOf<String?>(null) }
  // Plain remember, so it starts false again whenever this screen enters composition; it is handed
  // to vodSeriesItems.
  val seriesOpened = remember { mutableStateOf(false) }
  // SeriesSortComparator's modes: 0 A-Z, 1 rating, 2 (any other) most recently modified first.
  var sortMode by rememberSaveable { mutableStateOf(2) }
  // The state object itself is kept because the search collector and the category click action
  // receive it and can write to it.
  val searchQueryState = rememberSaveable { mutableStateOf("") }
  var searchQuery by searchQueryState

  // Sorting runs again only when the list or the mode changes, not on every recomposition.
  val sortedSeries = remember(seriesList, sortMode) { seriesList.sortedWith(SeriesSortComparator(sortMode)) }

  // Runs the catalogue search whenever the query changes
  LaunchedEffect(searchQuery) {
    // A blank query launches nothing. A new query restarts the effect, which cancels the coroutine
    // started for the previous one.
    if (searchQuery.isNotBlank()) VodCatalogueSearchCollector(onSearch, searchQueryState)(this)
  }

  // While a query is active only the results of that query show, in the order received; until they
  // come, the list is empty.
  val displaySeries = if (searchQuery.isNotBlank()) {
    // Results count only when their query equals the trimmed text, so results that arrive for an
    // older query stay hidden. A null state, another query or no results gives an empty list, and
    // filterIsInstance drops anything that is not a Series.
    catalogueSearch?.takeIf { it.query == searchQuery.trim() }?.results?.filterIsInstance<Series>().orEmpty()
  } else sortedSeries

  // Preloads the covers of the displayed list
  LaunchedEffect(selectedCategory.value, displaySeries, block = VodPreloadCovers(displaySeries, context, 1))

  // Back brings the hidden navigation bar back and moves focus to it.
  BackHandler(enabled = !isNavBarVisible && navBarFocusRequester != null) {
    // Callers without a navigation-bar requester never enable this handler, so back keeps its
    // default behaviour for them.
    onBackToNav()
    // requestFocus throws when the requester is not attached to a node, and runCatching keeps back
    // from crashing in that case.
    runCatching { navBarFocusRequester?.requestFocus() }
  }

  // Selects "-2" (or the first category) once the categories are available
  LaunchedEffect(categories, block = VodCategorySelectEffect(categories, onCategoryClick, selectedCategory, 2))

  // Strictly wider than tall counts as landscape, so a square window gets the portrait layout.
  val isLandscape = configuration.screenWidthDp > configuration.screenHeightDp
  val outerPadding = if (isLandscape) 10.dp else 16.dp
  // Same cycle and labels as the films screen: Récent → A-Z → Note → Récent.
  val sortLabel = when (sortMode) { 0 -> "A-Z"; 1 -> "Note"; else -> "Récent" }
  // The mode starts at 2, so the first tap gives A-Z (0). Any value other than 0 or 1 also leads
  // to 0.
  val nextSort = { sortMode = when (sortMode) { 0 -> 1; 1 -> 2; else -> 0 } }
  // The header takes focus back from the grid, so the navigation bar shows again.
  val headerFocus = Modifier.onFocusChanged { if (it.isFocused && !isNavBarVisible) onShowNavBar() }

  Column(
    Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).padding(outerPadding),
    horizontalAlignment = Alignment.Start) {

    // Landscape puts title, search and sort on one row to save height. Portrait stacks the title
    // and sort row, a subtitle and a full-width field.
    if (isLandscape) {
      Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("SÉRIES", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        // The field takes whatever width the title and button leave. headerFocus lets focus
        // entering it show the navigation bar again.
        OutlinedTextField(
            value = searchQuery, onValueChange = { searchQuery = it },
            modifier = Modifier.weight(1f).then(headerFocus),
            placeholder = { Text("Rechercher...") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true
        )
        OutlinedButton(onClick = nextSort) { Text(sortLabel) }
      }
    } else {
      Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text("SÉRIES", modifier = Modifier.weight(1f), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        OutlinedButton(onClick = nextSort) { Text(sortLabel) }
      }
      Text("Choisissez une série", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodyMedium)
      Spacer(Modifier.height(8.dp))
      // Same binding as the landscape field: typing updates the query and so restarts the search
      // effect.
      OutlinedTextField(
          value = searchQuery, onValueChange = { searchQuery = it },
          modifier = Modifier.fillMaxWidth().then(headerFocus),
          label = { Text("Rechercher une série") },
          leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
          singleLine = true
      )
    }

    Spacer(Modifier.height(if (isLandscape) 6.dp else 8.dp))

    // Choosing a category clears the query, so the grid shows the category again.
    LazyRow(contentPadding = PaddingValues(horizontal = 2.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The click action gets both the selected category and the query state, so it can
        // highlight the category and clear the query.
        items(categories) { cat ->
          HoverFilterButton(
            label = cat.categoryName,
            selected = cat.categoryId == selectedCategory.value,
            onClick = VodCategoryClickAction(onCategoryClick, cat, selectedCategory, searchQueryState, 2))
        }
    }

    Spacer(Modifier.height(if (isLandscape) 8.dp else 12.dp))

    // The message also shows while a search waits for its results, since the list stays empty
    // until they match the query.
    if (displaySeries.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Aucune série trouvée")
        }
    } else {
        // Adaptive columns fit as many cells of at least 120 dp as the width allows. For example,
        // 400 dp with 14 dp gaps gives (400+14)/(120+14) = 3 columns, each widened to share the
        // space.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(minSize = 120.dp),
            contentPadding = PaddingValues(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            // A series taking focus hides the navigation bar.
            modifier = Modifier.weight(1f).onFocusChanged { if (it.hasFocus && isNavBarVisible) onHideNavBar() }
        ) {
            // Adds the grid cells for the displayed series, passing on the click callback and the
            // seriesOpened state.
            vodSeriesItems(displaySeries, onSeriesClick, seriesOpened)
        }
    }
  }
}

/** A series card, as the films' card: cover with quality and rating badges, title, year and quality. */
@Composable
fun SeriesItem(series: Series, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
  // Written only by the focus listener, so a card without onClick stays unfocused.
  var isFocused by remember { mutableStateOf(false) }

  val quality = remember(series.name) { mediaQualityTag(series.name) }
  // A year in the name, "Série (2019)", else the year of the release date.
  val year = remember(series.name, series.releaseDate) {
    // The first "(19xx)" or "(20xx)" in the name wins, so "Dark (2017)" gives "2017". Otherwise
    // "2019-05-03" as the release date gives "2019". A date whose first four characters are not
    // all digits gives null.
    Regex("\\((19|20)\\d{2}\\)").find(series.name ?: "")?.value?.trim('(', ')')
      ?: series.releaseDate?.take(4)?.takeIf { it.length == 4 && it.all(Char::isDigit) }
  }
  val rating = remember(series.rating) { mediaRatingLabel(series.rating) }

  // onFocusChanged sits before clickable and observes the focus target that clickable adds.
  // Without onClick the card has no focus target and no click.
  val rootMods = modifier
    .fillMaxWidth()
    .then(if (onClick != null) Modifier.onFocusChanged { isFocused = it.isFocused }.focusGlow(isFocused).clickable(onClick = onClick) else Modifier.focusGlow(isFocused))

  Column(
    modifier = rootMods,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // A 2:3 frame to match the cover ratio. The border grows from 1 to 2 dp and switches to the
    // primary colour while focused.
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .aspectRatio(2f / 3f)
        .clip(RoundedCornerShape(12.dp))
        .border(if (isFocused) 2.dp else 1.dp, if (isFocused) MaterialTheme.colorScheme.primary else PanelBorder, RoundedCornerShape(12.dp))
        .background(MaterialTheme.colorScheme.surfaceVariant),
      contentAlignment = Alignment.TopStart
    ) {
      GlideImage(
        imageModel = { series.cover },
        modifier = Modifier.fillMaxSize(),
        imageOptions = ImageOptions(contentScale = ContentScale.Crop)
      )
      Row(
        modifier = Modifier.fillMaxWidth().padding(5.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
      ) {
        // The weighted spacer pushes the rating badge to the right edge. With neither badge the
        // row stays empty over the cover.
        if (quality != null) MediaBadge(quality, MaterialTheme.colorScheme.primary)
        Spacer(Modifier.weight(1f))
        if (rating != null) MediaBadge("★ $rating", Color(0xFFFFC229))
      }
    }

    Spacer(Modifier.height(6.dp))
    Text(
      mediaCleanTitle(series.name),
      fontWeight = if (isFocused) FontWeight.Bold else FontWeight.Normal,
      color = if (isFocused) MaterialTheme.colorScheme.primary else Color.White,
      maxLines = 1,
      overflow = TextOverflow.Ellipsis,
      style = MaterialTheme.typography.bodyMedium
    )
    // "2019 · HD", or just one of them. With neither, a single space keeps the line so every card
    // has the same height.
    val infoLine = listOfNotNull(year, quality).joinToString(" · ").ifBlank { " " }
    Text(
      infoLine,
      maxLines = 1,
      style = MaterialTheme.typography.labelSmall,
      color = MaterialTheme.colorScheme.onSurfaceVariant
    )
  }
}
