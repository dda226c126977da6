/*
 * Renders a movie catalogue screen with a search field, a three-state sort toggle, a category
 * filter row and an adaptive poster grid, plus a detail screen for one movie and three string
 * helpers that derive labels from raw names and ratings. The caller supplies the lists and
 * callbacks; the screen keeps the chosen category, sort key and query in saveable state and shows
 * either the search results or the sorted list. Each grid card takes its year, quality and rating
 * badges from the movie's name and rating through the helpers at the bottom. The detail screen
 * shows a spinner until a MovieInfo arrives, then moves focus to its play button.
 */
package app.zaldebex.player.ui.vod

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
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
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.MovieInfo
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.focusGlow
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import java.util.Locale

// ---------------- VOD ----------------
@Composable
fun VodScreen(
  movies: List<Movie>, categories: List<Category>,
  onCategoryClick: (String) -> Unit, isLoading: Boolean = false,
  selectedCategoryId: Int? = null, onBackToCats: () -> Unit = {},
  firstItemFocusRequester: FocusRequester? = null, onRefresh: () -> Unit = {}, onBackUpdate: () -> Unit = {},
  onSearchChange: (String) -> Unit = {}, onClearSearch: (String) -> Unit = {}, onMovieSelected: (Movie) -> Unit = {},
  searchResults: List<Movie>? = null, onSearch: (String) -> Unit = {},
  onMovieClick: (Movie) -> Unit
) {
  // Read only for the orientation test further down.
  val configuration = LocalConfiguration.current
  val context = LocalContext.current
  // Holds a category id string that is compared with each cat.categoryId in the filter row. It is
  // kept as the state object, not a delegate, so the effect and click actions it is passed to can
  // read and write the same saved value.
  val selectedCategory = rememberSaveable { mutableStateOf<String?>(null) }
  // Plain remember, so unlike the saveable states this resets to false when the activity is
  // recreated; it is only handed to the item click action.
  val movieOpened = remember { mutableStateOf(false) }
  // Takes one of "title", "rating" or the empty default, and the sort buttons cycle through these
  // three values.
  var sortBy by rememberSaveable { mutableStateOf("") }
  // The state object is passed to the search collector and the category click action, while
  // searchQuery below delegates to the same state, so a write from either side is seen by both.
  val searchQueryState = rememberSaveable { mutableStateOf("") }
  var searchQuery by searchQueryState
  val gridFocusRequester = remember { FocusRequester() }

  // Re-sorted only when the list or sort key changes. For "rating", a value that doesn't parse as
  // a number counts as 0 and sorts after every rated movie.
  val sortedMovies = remember(movies, sortBy) {
    // Any key other than "title" or "rating", including the default, falls through to comparator
    // argument 2.
    when (sortBy) {
      "title" -> movies.sortedWith(VodMovieComparator(0))
      "rating" -> movies.sortedWith(VodMovieComparator(1))
      else -> movies.sortedWith(VodMovieComparator(2))
    }
  }

  // Runs the search whenever the query changes
  LaunchedEffect(searchQuery) {
    // Keyed on searchQuery, so each keystroke cancels the running coroutine and starts a new one;
    // a blank query starts nothing.
    if (searchQuery.isNotBlank()) VodCatalogueSearchCollector(onSearch, searchQueryState)(this)
  }

  // A blank query such as "   " shows the sorted list. A non-blank query whose results are still
  // null shows an empty list, which renders the "Aucun film trouvé" message.
  val displayMovies = if (searchQuery.isNotBlank()) (searchResults ?: emptyList()) else sortedMovies

  // Preloads the posters of the displayed list
  LaunchedEffect(selectedCategory.value, displayMovies, block = VodPreloadCovers(displayMovies, context, 0))

  // While isLoading is true this handler is disabled, so a back press goes to any other enabled
  // handler instead of onBackUpdate.
  BackHandler(enabled = !isLoading) { onBackUpdate() }

  // Selects a category once the categories are available ("-2" if present, else the first).
  // The saved selection survives recreation, so it isn't re-requested after a rotation.
  LaunchedEffect(categories, block = VodCategorySelectEffect(categories, onCategoryClick, selectedCategory, 0))

  // Compares dp sizes only, so a square screen counts as portrait.
  val isLandscape = configuration.screenWidthDp > configuration.screenHeightDp

  // Compact padding for landscape, standard otherwise
  val outerPadding = if (isLandscape) 10.dp else 16.dp

  Column(
    Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).padding(outerPadding),
    horizontalAlignment = Alignment.Start) {

    // Landscape puts title, search and sort in one row, where weight(1f) gives the field all
    // leftover width; portrait stacks them and adds a subtitle.
    if (isLandscape) {
      // Landscape: horizontal compactness
      Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("FILMS", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        OutlinedTextField(
            value = searchQuery, onValueChange = { searchQuery = it },
            modifier = Modifier.weight(1f),
            placeholder = { Text("Rechercher...") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true
        )
        // Cycles title → rating → default → title, and the label names the current key. The
        // portrait button repeats the same lambda and labels, so both must change together.
        OutlinedButton(onClick = { sortBy = when (sortBy) { "title" -> "rating"; "rating" -> ""; else -> "title" } }) {
          Text(when (sortBy) { "title" -> "A-Z"; "rating" -> "Note"; else -> "Récent" })
        }
      }
    } else {
      // Portrait layout
      Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text("FILMS", modifier = Modifier.weight(1f), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        OutlinedButton(onClick = { sortBy = when (sortBy) { "title" -> "rating"; "rating" -> ""; else -> "title" } }) {
          Text(when (sortBy) { "title" -> "A-Z"; "rating" -> "Note"; else -> "Récent" })
        }
      }
      Text("Choisissez un film", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodyMedium)
      Spacer(Modifier.height(8.dp))
      OutlinedTextField(
          value = searchQuery, onValueChange = { searchQuery = it },
          modifier = Modifier.fillMaxWidth(),
          label = { Text("Rechercher un film") },
          leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
          singleLine = true
      )
    }

    Spacer(Modifier.height(if (isLandscape) 6.dp else 8.dp))
    
    // Category filter row (horizontal)
    LazyRow(contentPadding = PaddingValues(horizontal = 2.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // A chip is highlighted when its id equals the saved selection. Its click action also
        // receives the query state, so choosing a category can act on the search text.
        items(categories) { cat ->
          HoverFilterButton(
            label = cat.categoryName,
            selected = cat.categoryId == selectedCategory.value,
            onClick = VodCategoryClickAction(onCategoryClick, cat, selectedCategory, searchQueryState, 0))
        }
    }

    Spacer(Modifier.height(if (isLandscape) 8.dp else 12.dp))

    // Covers an empty catalogue, a search with no hits and a search whose results have not arrived
    // yet.
    if (displayMovies.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Aucun film trouvé")
        }
    } else {
        // Adaptive fits as many columns of at least 120dp as the width allows, counting the 14dp
        // gaps. On 400dp of width, (400 + 14) / (120 + 14) ≈ 3.08 gives 3 columns. weight(1f)
        // limits the grid to the height left in the column, so it scrolls inside it.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(minSize = 120.dp),
            contentPadding = PaddingValues(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            modifier = Modifier.weight(1f)
        ) {
            items(displayMovies) { movie ->
                VodItem(
                  item = movie,
                  onClick = VodItemClickAction(onMovieClick, movie, movieOpened, 0)
                )
            }
        }
    }
  }
}

/**
 * Draws one poster card with quality and rating badges over the image, then a cleaned title and a
 * year/quality line. Focus state drives the border, the glow and the title's weight and colour.
 * Without onClick the card is not clickable and no focus listener is attached, so it always shows
 * the unfocused style.
 */
@Composable
fun VodItem(item: Movie, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
  var isFocused by remember { mutableStateOf(false) }

  // Derived values are remembered per name or rating, so the regex work runs again only when that
  // input changes.
  val quality = remember(item.name) { mediaQualityTag(item.name) }
  // Matches a bracketed year from 1900 to 2099 and strips the brackets: "Dune (2021) 4K" gives
  // "2021". With no match the year is null.
  val year = remember(item.name) { Regex("\\((19|20)\\d{2}\\)").find(item.name ?: "")?.value?.trim('(', ')') }
  val rating = remember(item.rating) { mediaRatingLabel(item.rating) }

  // onFocusChanged is placed ahead of clickable so it sees the focus state of the clickable node.
  val rootMods = modifier
    .fillMaxWidth()
    .then(if (onClick != null) Modifier.onFocusChanged { isFocused = it.isFocused }.focusGlow(isFocused).clickable(onClick = onClick) else Modifier.focusGlow(isFocused))

  Column(
    modifier = rootMods,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // Card
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .aspectRatio(2f / 3f)
        .clip(RoundedCornerShape(12.dp))
        .border(if (isFocused) 2.dp else 1.dp, if (isFocused) MaterialTheme.colorScheme.primary else PanelBorder, RoundedCornerShape(12.dp))
        .background(MaterialTheme.colorScheme.surfaceVariant),
      contentAlignment = Alignment.TopStart
    ) {
      // Crop fills the 2:3 box and trims any overflow from the poster.
      GlideImage(
        imageModel = { item.streamIcon },
        modifier = Modifier.fillMaxSize(),
        imageOptions = ImageOptions(contentScale = ContentScale.Crop)
      )

      // Badges row
      Row(
        modifier = Modifier.fillMaxWidth().padding(5.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
      ) {
        if (quality != null) MediaBadge(quality, MaterialTheme.colorScheme.primary)
        // The weighted spacer pushes the rating badge to the right edge, even when there is no
        // quality badge.
        Spacer(Modifier.weight(1f))
        if (rating != null) MediaBadge("★ $rating", Color(0xFFFFC229))
      }
    }

    Spacer(Modifier.height(6.dp))
    Text(
      mediaCleanTitle(item.name),
      fontWeight = if (isFocused) FontWeight.Bold else FontWeight.Normal,
      color = if (isFocused) MaterialTheme.colorScheme.primary else Color.White,
      maxLines = 1,
      overflow = TextOverflow.Ellipsis,
      style = MaterialTheme.typography.bodyMedium
    )

    // Year and quality join as "2021 · 4K". When both are null the line becomes a single space, so
    // the text row keeps its height and cards in a row stay aligned.
    val infoLine = listOfNotNull(year, quality).joinToString(" · ").ifBlank { " " }
    Text(
      infoLine,
      maxLines = 1,
      style = MaterialTheme.typography.labelSmall,
      color = MaterialTheme.colorScheme.onSurfaceVariant
    )
  }
}

// ---------------- VOD DETAILS ----------------
@Composable
fun VodDetailScreen(movieInfo: MovieInfo?, isLoading: Boolean, onBack: () -> Unit, onPlay: () -> Unit) {
  // The same requester is attached to the play button in MobileVodDetail.
  val requester = remember { FocusRequester() }

  // Runs again for each new movieInfo. runCatching absorbs the exception that requestFocus throws
  // when the requester is not yet attached to a node.
  LaunchedEffect(movieInfo) {
    if (movieInfo != null) runCatching { requester.requestFocus() }
  }

  // A null movieInfo alone decides the spinner; isLoading is not checked here and only changes the
  // back button label.
  if (movieInfo == null) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
      CircularProgressIndicator()
    }
    return
  }

  MobileVodDetail(movieInfo, isLoading, onBack, onPlay, requester)
}

/**
 * Lays out the poster, title, rating, date, genre, play and back buttons and the synopsis in one
 * scrolling column. Because info may be null, each field falls back to a default such as "Film",
 * "N/A" or the no-summary text.
 */
@Composable
fun MobileVodDetail(movieInfo: MovieInfo, isLoading: Boolean, onBack: () -> Unit, onPlay: () -> Unit, requester: FocusRequester) {
  val info = movieInfo.info
  Column(
    modifier = Modifier
      .fillMaxSize()
      .background(MaterialTheme.colorScheme.background)
      .verticalScroll(rememberScrollState())
      .padding(20.dp),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // Affiche compacte en haut
    GlideImage(
      imageModel = { info?.movieImage },
      modifier = Modifier
        .width(168.dp)
        .height(252.dp)
        .clip(RoundedCornerShape(16.dp)),
      imageOptions = ImageOptions(contentScale = ContentScale.Crop)
    )

    Spacer(Modifier.height(18.dp))

    Text(
      info?.name ?: "Film",
      color = Color.White,
      fontWeight = FontWeight.Bold,
      maxLines = 3,
      overflow = TextOverflow.Ellipsis,
      style = MaterialTheme.typography.headlineMedium
    )

    Spacer(Modifier.height(8.dp))

    Row(verticalAlignment = Alignment.CenterVertically) {
      Text(
        "⭐ ${info?.rating ?: "N/A"}",
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.Bold
      )
      // Date and genre rows are dropped, spacer included, when the value is null or blank.
      if (!info?.releaseDate.isNullOrBlank()) {
        Spacer(Modifier.width(14.dp))
        Text(
          info?.releaseDate ?: "",
          color = Color.White.copy(alpha = 0.65f)
        )
      }
    }

    if (!info?.genre.isNullOrBlank()) {
      Spacer(Modifier.height(8.dp))
      Text(
        info?.genre ?: "",
        color = MaterialTheme.colorScheme.secondary
      )
    }

    Spacer(Modifier.height(18.dp))

    // Receives initial focus through the requester, so a remote's OK key starts playback straight
    // away.
    Button(
      onClick = onPlay, 
      modifier = Modifier.fillMaxWidth().height(52.dp).focusRequester(requester), 
      shape = RoundedCornerShape(12.dp)
    ) {
      Icon(Icons.Default.PlayArrow, contentDescription = null)
      Spacer(Modifier.width(8.dp))
      Text("LECTURE", fontWeight = FontWeight.Bold)
    }

    Spacer(Modifier.height(10.dp))

    OutlinedButton(
      onClick = onBack, 
      modifier = Modifier.fillMaxWidth()
    ) {
      Icon(Icons.Default.ArrowBack, contentDescription = null)
      Spacer(Modifier.width(8.dp))
      // The back button stays clickable while its label shows the loading text.
      Text(if (isLoading) "Chargement…" else "Retour")
    }

    Spacer(Modifier.height(26.dp))

    Text(
      "SYNOPSIS",
      color = Color.White.copy(alpha = 0.7f),
      fontWeight = FontWeight.Bold,
      style = MaterialTheme.typography.titleMedium,
      modifier = Modifier.fillMaxWidth()
    )

    Spacer(Modifier.height(10.dp))

    Text(
      info?.plot ?: "Aucun résumé disponible.",
      color = Color.White.copy(alpha = 0.9f),
      style = MaterialTheme.typography.bodyLarge,
      lineHeight = 24.sp
    )
  }
}

/**
 * Strips the year and quality tokens, then collapses runs of spaces. "Dune (2021) 4K" becomes
 * "Dune  4K", then "Dune  ", then "Dune". If nothing is left, as with "HD", the original name is
 * returned; null returns an empty string.
 */
fun mediaCleanTitle(name: String?): String {
  var r = name ?: ""
  r = r.replace(Regex("\\((19|20)\\d{2}\\)"), "")
  r = r.replace(Regex("\\b(4K|UHD|FHD|HD|SD)\\b", RegexOption.IGNORE_CASE), "")
  r = r.replace(Regex("\\s{2,}"), " ").trim()
  return r.ifBlank { name ?: "" }
}

/**
 * Order matters: 4K/UHD are checked before FHD, and FHD before the bare HD. Word boundaries keep
 * "HDR" from matching HD, so "Film HDR" gives null while "Film FHD" gives "FHD".
 */
fun mediaQualityTag(name: String?): String? {
  val n = (name ?: "").uppercase()
  return when {
    n.contains("4K") || n.contains("UHD") -> "4K"
    n.contains("FHD") -> "FHD"
    Regex("\\bHD\\b").containsMatchIn(n) -> "HD"
    Regex("\\bSD\\b").containsMatchIn(n) -> "SD"
    else -> null
  }
}

/**
 * Accepts a comma or a dot as the decimal mark and returns null for missing, unparseable, zero or
 * negative values. The French locale prints a comma with one decimal: "7.46" becomes "7,5".
 */
fun mediaRatingLabel(rating: String?): String? {
  val v = rating?.replace(',', '.')?.toDoubleOrNull() ?: return null
  if (v <= 0.0) return null
  return String.format(Locale.FRANCE, "%.1f", v)
}
