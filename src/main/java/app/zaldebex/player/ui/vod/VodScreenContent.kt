/*
 * Builds the movie catalog screen: a search field with sort and action buttons, a row of category
 * chips, then a grid of movie cards or a loading or empty state, plus a bar of trailer, favorite
 * and close buttons while a movie is open. Search text, sort mode, chosen category, open movie and
 * the detail flag live in local remembered state. Loading data comes from the caller through the
 * movies list and callbacks. Tapping a card sets the local detail state, then calls
 * onMovieSelected and onMovieDetailOpened in that order. Closing by back press or the close button
 * clears that state and calls onMovieDetailClosed.
 */
@file:JvmMultifileClass
@file:JvmName("VodScreenKt")

package app.zaldebex.player.ui.vod

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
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
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.model.Movie

/**
 * Only sorting happens here; the search text and category are just passed up through
 * onSearchChange and onCategorySelected, and movies is shown as given.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VodScreen(
    movies: List<Movie>,
    categories: List<String>,
    onCategorySelected: (String?) -> Unit,
    isLoading: Boolean,
    focusedMovieIndex: Int?,
    onMovieDetailClosed: () -> Unit,
    vodOptionsFocusRequester: FocusRequester,
    onRefresh: () -> Unit,
    onGoToSettings: () -> Unit,
    onMovieSelected: (Movie) -> Unit,
    onMovieDetailOpened: (Movie) -> Unit,
    onSearchChange: (String) -> Unit,
    favorites: List<Movie> = emptyList(),
    onToggleFavorite: (Movie) -> Unit = {},
    onPlayTrailer: (String) -> Unit = {},
) {
    // Sort modes are plain strings matched in three places (sorted list, sort button, its label),
    // so a new mode has to be added to all three.
    var sortOption by remember { mutableStateOf("recent") }
    var searchQuery by remember { mutableStateOf("") }
    // Used only to highlight a chip; null means the "Tous" chip is selected.
    var selectedCategory by remember { mutableStateOf<String?>(null) }
    // selectedMovie and showDetail are set and cleared together; the detail bar needs both.
    var selectedMovie by remember { mutableStateOf<Movie?>(null) }
    var showDetail by remember { mutableStateOf(false) }
    val gridState = rememberLazyGridState()

    // Bring the requested movie back into view.
    LaunchedEffect(focusedMovieIndex) {
        // The index is applied to the sorted list the grid shows, not to the order of movies; a
        // null index skips scrolling.
        focusedMovieIndex?.let { gridState.scrollToItem(it) }
    }

    // Back is intercepted only while a movie is open; otherwise it falls through to the enclosing
    // handler.
    BackHandler(enabled = showDetail) {
        showDetail = false
        selectedMovie = null
        onMovieDetailClosed()
    }

    // Recomputed only when movies or sortOption change. Example: ratings 7.1, 8.4 and 6.0 under
    // "rating" show as 8.4, 7.1, 6.0; "title" compares lowercase names so "alien" comes before
    // "Batman"; an unknown mode keeps the input order.
    val sorted = remember(movies, sortOption) {
        when (sortOption) {
            "recent" -> movies.sortedByDescending { it.added }
            "title" -> movies.sortedBy { it.name.lowercase() }
            "rating" -> movies.sortedByDescending { it.rating }
            else -> movies
        }
    }

    Column(Modifier.fillMaxSize().padding(start = 24.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Local text is updated before the caller is told, so the field shows each keystroke;
            // the focus requester lets the caller move focus here.
            OutlinedTextField(
                value = searchQuery,
                onValueChange = {
                    searchQuery = it
                    onSearchChange(it)
                },
                placeholder = { Text("Rechercher...") },
                singleLine = true,
                modifier = Modifier.weight(1f).focusRequester(vodOptionsFocusRequester),
            )
            // Cycles recent → title → rating → recent.
            Button(onClick = {
                sortOption = when (sortOption) {
                    "recent" -> "title"
                    "title" -> "rating"
                    else -> "recent"
                }
            }) {
                // The label names the current mode, not the one the next press selects.
                val sortLabel = when (sortOption) {
                    "title" -> "A–Z"
                    "rating" -> "Note"
                    else -> "Récent"
                }
                Text("Tri : $sortLabel")
            }
            Button(onClick = { onRefresh() }) { Text("Actualiser") }
            Button(onClick = { onGoToSettings() }) { Text("Paramètres") }
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // "Tous" always comes first and sends null to clear the category.
            item {
                FilterChip(
                    selected = selectedCategory == null,
                    onClick = {
                        selectedCategory = null
                        onCategorySelected(null)
                    },
                    label = { Text("Tous") },
                )
            }
            items(categories) { category ->
                FilterChip(
                    selected = category == selectedCategory,
                    onClick = {
                        selectedCategory = category
                        onCategorySelected(category)
                    },
                    label = { Text(category) },
                )
            }
        }
        // weight(1f) gives this box the height left between the toolbar and chips above and the
        // detail bar below.
        Box(modifier = Modifier.weight(1f)) {
            // Loading is checked first, so an empty list shows the loading state while isLoading
            // is true.
            when {
                isLoading -> LoadingState()
                sorted.isEmpty() -> EmptyState()
                else -> LazyVerticalGrid(
                    columns = GridCells.Adaptive(140.dp),
                    state = gridState,
                    contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(28.dp),
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // Keying by streamId lets each card's focus state follow its movie when the
                    // order changes; lazy grids reject duplicate keys, so streamIds must be
                    // unique.
                    items(sorted, key = { it.streamId }) { movie ->
                        var focused by remember { mutableStateOf(false) }
                        Column(Modifier.onFocusChanged { focused = it.isFocused }) {
                            VodMovieCard(
                                movie = movie,
                                isFocused = focused,
                                onClick = {
                                    selectedMovie = movie
                                    showDetail = true
                                    onMovieSelected(movie)
                                    onMovieDetailOpened(movie)
                                },
                            )
                            // Favorites are matched by streamId rather than by equality, scanning
                            // the whole list for each card.
                            if (favorites.any { it.streamId == movie.streamId }) {
                                MediaBadge(text = "Favori", color = Color(0xFFE50914))
                            }
                        }
                    }
                }
            }
        }
        // Copied to a local val because a delegated var cannot be smart-cast to non-null.
        val detailMovie = selectedMovie
        if (showDetail && detailMovie != null) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The trailer button appears only when the movie has a trailer key, which is
                // passed unchanged to onPlayTrailer.
                detailMovie.youtubeTrailer?.let { trailerKey ->
                    Button(onClick = { onPlayTrailer(trailerKey) }) { Text("Trailer") }
                }
                // The toggle only notifies the caller, so this label changes once the caller
                // passes in an updated favorites list.
                val isFavorite = favorites.any { it.streamId == detailMovie.streamId }
                Button(onClick = { onToggleFavorite(detailMovie) }) {
                    Text(if (isFavorite) "Retirer des favoris" else "Ajouter aux favoris")
                }
                // Same steps as the back handler, so both ways of closing leave the same state.
                Button(onClick = {
                    showDetail = false
                    selectedMovie = null
                    onMovieDetailClosed()
                }) { Text("Fermer") }
            }
        }
    }
}
