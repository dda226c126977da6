/*
 * Shows one series' detail from a SeriesInfo, or a centred spinner while that info is null. Season
 * numbers come from the keys of the episode map. The chosen season is saved state keyed by series
 * and playlist, and it picks which list of episodes is drawn. Each episode is checked against the
 * watch history to get the fraction already watched, and EpisodeRow draws the row with a bar when
 * that fraction exists. A click on a row goes through VodItemClickAction, which also gets the
 * season state.
 */
package app.zaldebex.player.ui.series

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.Episode
import app.zaldebex.player.data.model.SeriesInfo
import app.zaldebex.player.ui.theme.SurfaceDark
import app.zaldebex.player.ui.vod.HoverFilterButton
import app.zaldebex.player.ui.vod.VodItemClickAction
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

// ---------------- SÉRIE : DÉTAILS ----------------
/**
 * A series' detail, laid out like the film detail: cover, title, rating, date and genre, the
 * favourite button, the season row, the episodes of the chosen season and the synopsis. An episode
 * with a position in [watchHistory] (matched by series, season and episode number) shows how far it
 * was watched; the player resumes it from the history entry of its URL.
 */
@Composable
fun SeriesDetailScreen(
  info: SeriesInfo?,
  seriesId: Int?,
  activePlaylistId: Int?,
  watchHistory: List<WatchHistoryItem>?,
  isFavorite: Boolean,
  onToggleFavorite: () -> Unit,
  onEpisodeClick: (Episode) -> Unit
) {
  // Only a null info shows the spinner.
  if (info == null) {
    // The box fills the screen, so the spinner sits in its centre.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
      CircularProgressIndicator()
    }
    // Returning early means everything below can treat info as non-null.
    return
  }

  // details can still be null, so each field read from it below has its own fallback.
  val details = info.info
  // Season numbers are the keys of the episode map ("1", "2"…), in order; keys that are not
  // numbers are left out.
  val seasons = remember(info) { info.episodes.orEmpty().keys.mapNotNull { it.toIntOrNull() }.sorted() }
  // The chosen season is kept per series and playlist; it starts on the first season.
  val selectedSeason = rememberSaveable(seriesId, activePlaylistId) { mutableStateOf(seasons.firstOrNull() ?: 1) }
  // Looks up the list whose key is the season number as text, so season 2 reads key "2". A saved
  // season that is not in the map, or an empty map, gives an empty list, and the "Aucun épisode"
  // text shows.
  val episodes = info.episodes?.get(selectedSeason.value.toString()).orEmpty()

  Column(
    modifier = Modifier
      .fillMaxSize()
      .background(MaterialTheme.colorScheme.background)
      .verticalScroll(rememberScrollState())
      .padding(20.dp),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // A fixed 168 × 252 dp box, a 2:3 ratio; Crop fills it whatever the shape of the cover.
    GlideImage(
      imageModel = { details?.cover },
      modifier = Modifier
        .width(168.dp)
        .height(252.dp)
        .clip(RoundedCornerShape(16.dp)),
      imageOptions = ImageOptions(contentScale = ContentScale.Crop)
    )

    Spacer(Modifier.height(18.dp))

    // The name is cut with an ellipsis after three lines; a null details or name shows "Série".
    Text(
      details?.name ?: "Série",
      color = Color.White,
      fontWeight = FontWeight.Bold,
      maxLines = 3,
      overflow = TextOverflow.Ellipsis,
      style = MaterialTheme.typography.headlineMedium
    )

    Spacer(Modifier.height(8.dp))

    Row(verticalAlignment = Alignment.CenterVertically) {
      // The rating is shown exactly as received; "N/A" stands in when details or its rating is
      // null.
      Text(
        "⭐ ${details?.rating ?: "N/A"}",
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.Bold
      )
      // With a null details the safe call gives null, and isNullOrBlank is true for it, so the
      // date and its spacer appear only for a non-blank date. The elvis only satisfies the String
      // type.
      if (!details?.releaseDate.isNullOrBlank()) {
        Spacer(Modifier.width(14.dp))
        Text(details?.releaseDate ?: "", color = Color.White.copy(alpha = 0.65f))
      }
    }

    // Same rule as the date: the genre line and its spacer appear only when the genre is not
    // blank.
    if (!details?.genre.isNullOrBlank()) {
      Spacer(Modifier.height(8.dp))
      Text(details?.genre ?: "", color = MaterialTheme.colorScheme.secondary)
    }

    Spacer(Modifier.height(18.dp))

    // The button only calls onToggleFavorite. The icon and label follow the isFavorite passed in,
    // so they change only once the caller's state changes and this screen recomposes.
    OutlinedButton(onClick = onToggleFavorite, modifier = Modifier.fillMaxWidth()) {
      Icon(if (isFavorite) Icons.Default.Star else Icons.Default.StarBorder, contentDescription = null)
      Spacer(Modifier.width(8.dp))
      Text(if (isFavorite) "RETIRER DES FAVORIS" else "AJOUTER AUX FAVORIS", fontWeight = FontWeight.Bold)
    }

    Spacer(Modifier.height(26.dp))

    Text(
      "SAISONS",
      color = Color.White.copy(alpha = 0.7f),
      fontWeight = FontWeight.Bold,
      style = MaterialTheme.typography.titleMedium,
      modifier = Modifier.fillMaxWidth()
    )
    Spacer(Modifier.height(10.dp))
    LazyRow(
      modifier = Modifier.fillMaxWidth(),
      contentPadding = PaddingValues(horizontal = 2.dp),
      horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
      // One button per parsed season number, in ascending order; an empty list draws an empty row.
      items(seasons) { number ->
        // The provider's season name when it has one, else "Saison 2".
        val name = info.seasons?.firstOrNull { it.seasonNumber == number }?.name?.takeIf { it.isNotBlank() }
        // Setting selectedSeason recomposes the screen, and the episode list above is read again
        // for the new season.
        HoverFilterButton(
          label = name ?: "Saison $number",
          selected = number == selectedSeason.value,
          onClick = { selectedSeason.value = number }
        )
      }
    }

    Spacer(Modifier.height(18.dp))

    Text(
      "ÉPISODES",
      color = Color.White.copy(alpha = 0.7f),
      fontWeight = FontWeight.Bold,
      style = MaterialTheme.typography.titleMedium,
      modifier = Modifier.fillMaxWidth()
    )
    Spacer(Modifier.height(10.dp))
    // The message shows while the section header still stays in place.
    if (episodes.isEmpty()) {
      Text("Aucun épisode disponible.", color = Color.White.copy(alpha = 0.9f), modifier = Modifier.fillMaxWidth())
    }
    // A plain forEach inside the vertically scrolling Column, so every episode of the season is
    // composed at once, in map order.
    episodes.forEach { episode ->
      // An episode without a season number belongs to the season shown.
      val season = episode.season ?: selectedSeason.value
      // Takes the first history entry for this series, season and episode. takeIf drops entries
      // whose duration or position is zero or less, so the division below never divides by zero
      // and an unstarted entry shows no bar.
      val watched = watchHistory?.firstOrNull { h ->
        h.seriesId == seriesId && h.seasonNumber == season && h.episodeNumber == episode.episodeNum
      }?.takeIf { it.durationMs > 0 && it.positionMs > 0 }
      // For example, 1,800,000 ms watched of 2,700,000 ms gives 0.67. A position past the duration
      // is clamped to 1.
      EpisodeRow(
        episode,
        watched?.let { (it.positionMs.toFloat() / it.durationMs.toFloat()).coerceIn(0f, 1f) },
        VodItemClickAction(onEpisodeClick, episode, selectedSeason, 2)
      )
      Spacer(Modifier.height(8.dp))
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
    // Only a null plot falls back to the placeholder; a blank plot leaves the area empty.
    Text(
      details?.plot ?: "Aucun résumé disponible.",
      color = Color.White.copy(alpha = 0.9f),
      style = MaterialTheme.typography.bodyLarge,
      lineHeight = 24.sp
    )
  }
}

/** One episode: number, title and duration; a started episode shows the watched part below. */
@Composable
private fun EpisodeRow(episode: Episode, watchedFraction: Float?, onClick: () -> Unit) {
  // Surface's onClick makes the whole row the click and focus target.
  Surface(
    onClick = onClick,
    modifier = Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(12.dp),
    color = SurfaceDark
  ) {
    Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.PlayArrow, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(8.dp))
        // Episode 3 titled "Tempête" gives "E03 · Tempête"; without a title, "Épisode".
        Text(
          listOfNotNull(episode.episodeNum?.let { "E%02d".format(it) }, episode.title ?: "Épisode").joinToString(" · "),
          color = Color.White,
          maxLines = 2,
          overflow = TextOverflow.Ellipsis,
          modifier = Modifier.weight(1f)
        )
        // The duration text is shown as given, and only when it is not blank.
        val duration = episode.info?.duration
        if (!duration.isNullOrBlank()) {
          Text(duration, color = Color.White.copy(alpha = 0.65f), style = MaterialTheme.typography.labelSmall)
        }
      }
      // A null fraction leaves out both the spacer and the bar, so unwatched rows stay shorter.
      if (watchedFraction != null) {
        Spacer(Modifier.height(8.dp))
        // The lambda form reads the fraction when drawing; the caller keeps it within 0 to 1.
        LinearProgressIndicator(progress = { watchedFraction }, modifier = Modifier.fillMaxWidth())
      }
    }
  }
}
