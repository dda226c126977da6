/*
 * Draws the search screen: a single-line field that hands each edit to onQueryChange, then result
 * lists that the caller has already filtered. The screen keeps no state of its own. The query and
 * the three lists come in, and each tap goes out unchanged through the matching callback. Section
 * headings and the indexing line come from SharedLabel ids 0 to 3.
 */
package app.zaldebex.player.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series

/**
 * One query across live channels, films and series: the field, the "preparing" line while the
 * catalogue is indexed, then a section per kind that has results. A tap opens the result.
 */
@Composable
fun SearchScreen(
    query: String,
    onQueryChange: (String) -> Unit,
    channels: List<LiveStream>,
    movies: List<Movie>,
    series: List<Series>,
    isIndexing: Boolean,
    onChannelClick: (LiveStream) -> Unit,
    onMovieClick: (Movie) -> Unit,
    onSeriesClick: (Series) -> Unit,
) {
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).padding(16.dp)) {
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Rechercher...") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true
        )
        Spacer(Modifier.height(12.dp))
        // The indexing line sits above the list rather than replacing it, so results already
        // passed in stay visible while it shows.
        if (isIndexing) SharedLabel(0)(null)
        LazyColumn(Modifier.fillMaxSize()) {
            // A kind with an empty list gets neither a heading nor rows, so when all three lists
            // are empty the area below the field stays blank.
            if (channels.isNotEmpty()) {
                // The heading is a single item in the same LazyColumn as its rows, so it scrolls
                // away with them.
                item { Box(Modifier.padding(top = 12.dp, bottom = 4.dp)) { SharedLabel(1)(this) } }
                items(channels) { channel -> SearchItem(channel.name, "Direct") { onChannelClick(channel) } }
            }
            if (movies.isNotEmpty()) {
                item { Box(Modifier.padding(top = 12.dp, bottom = 4.dp)) { SharedLabel(2)(this) } }
                // orEmpty turns a null film name into an empty title, so the row still shows with
                // only its kind line; series rows below are handled the same way.
                items(movies) { movie -> SearchItem(movie.name.orEmpty(), "Film") { onMovieClick(movie) } }
            }
            if (series.isNotEmpty()) {
                item { Box(Modifier.padding(top = 12.dp, bottom = 4.dp)) { SharedLabel(3)(this) } }
                items(series) { show -> SearchItem(show.name.orEmpty(), "Série") { onSeriesClick(show) } }
            }
        }
    }
}

/** One result row: its name and, below, what kind of item it is. */
@Composable
fun SearchItem(title: String, subtitle: String, onClick: () -> Unit) {
    // clickable comes before padding, so the whole padded row takes the tap, not only the text.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp, horizontal = 4.dp)) {
        Text(title, style = MaterialTheme.typography.bodyLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(subtitle, color = Color.Gray, style = MaterialTheme.typography.bodySmall)
    }
}
