package app.zaldebex.player.ui.series

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavHostController
import app.zaldebex.player.OpenItemAction
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.Episode
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.isParentalCategory
import app.zaldebex.player.ui.MainViewModel

/**
 * The Séries tab ("series"): the categories less the hidden ones and, with parental control on,
 * the adult ones, after ★ FAVORIS and 🕒 RÉCENTS; a series opens its detail.
 */
@Composable
fun SeriesScreen(
  model: MainViewModel,
  categoryState: MutableState<Int?>,
  seriesFocus: FocusRequester,
  controller: NavHostController,
  menuState: MutableState<Int>
) {
  val hiddenCats by model.hiddenCategories.collectAsState()
  val isParental = model.parentalControlEnabled.collectAsState().value
  val categories = remember(model.seriesCategories, hiddenCats, isParental) {
    val filtered = model.seriesCategories.filter { cat ->
      hiddenCats.none { it.categoryId == cat.categoryId } && (!isParental || !isParentalCategory(cat.categoryName))
    }
    listOf(Category("-1", "★ FAVORIS", 0), Category("-2", "🕒 RÉCENTS", 0)) + filtered
  }
  SeriesScreen(
    model.seriesList,
    categories,
    { categoryId -> model.setSelectedSeriesCategory(categoryId) },
    onToggleFavorite = { series -> model.toggleFavoriteSeries(series) },
    catalogueSearch = model.seriesCatalogueSearch,
    onSearch = model::searchSeriesCatalogue,
    onSeriesClick = { series -> model.onSeriesClicked(series, controller) }
  )
}

/** "series_list": the series loaded last, without categories; a series opens its detail. */
@Composable
fun SeriesListScreen(model: MainViewModel, controller: NavHostController) {
  val onSeriesClick = remember(model, controller) { OpenItemAction(model, controller, 1) }
  SeriesScreen(model.seriesList, emptyList(), {}, onSeriesClick = { series: Series -> onSeriesClick(series) })
}

/**
 * "series_detail": the selected series' detail with the watch history ([seriesState]); the
 * favourite button toggles the series, an episode opens the player on its stream.
 */
@Composable
fun SeriesDetailScreen(model: MainViewModel, controller: NavHostController, seriesState: State<*>) {
  val favoriteSeries by model.favoriteSeries.collectAsState()
  val activePlaylistId by model.activePlaylistId.collectAsState()
  val selectedSeries = model.selectedSeries
  // A series is a favourite when a favourite's contentId is its seriesId.
  val isFavorite = selectedSeries != null && favoriteSeries.any { it.contentId == selectedSeries.seriesId }
  val onEpisodeClick = remember(model, controller) { OpenItemAction(model, controller, 12) }
  @Suppress("UNCHECKED_CAST")
  SeriesDetailScreen(
    model.seriesInfo,
    selectedSeries?.seriesId,
    activePlaylistId,
    seriesState.value as List<WatchHistoryItem>?,
    isFavorite,
    onToggleFavorite = { model.selectedSeries?.let { model.toggleFavoriteSeries(it) } },
    onEpisodeClick = { episode: Episode -> onEpisodeClick(episode) }
  )
}
