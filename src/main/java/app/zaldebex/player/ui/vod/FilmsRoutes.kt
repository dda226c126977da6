package app.zaldebex.player.ui.vod

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavHostController
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.isParentalCategory
import app.zaldebex.player.ui.MainViewModel

/**
 * The Films tab ("films"): the categories less the hidden ones and, with parental control on, the
 * adult ones, after ★ FAVORIS and 🕒 RÉCENTS; a film opens its detail.
 */
@Composable
fun FilmsScreen(
  model: MainViewModel,
  categoryState: MutableState<Int?>,
  filmsFocus: FocusRequester,
  controller: NavHostController,
  menuState: MutableState<Int>
) {
  val hiddenCats by model.hiddenCategories.collectAsState()
  val isParental = model.parentalControlEnabled.collectAsState().value
  val categories = remember(model.vodCategories, hiddenCats, isParental) {
    val filtered = model.vodCategories.filter { cat ->
      hiddenCats.none { it.categoryId == cat.categoryId } && (!isParental || !isParentalCategory(cat.categoryName))
    }
    listOf(Category("-1", "★ FAVORIS", 0), Category("-2", "🕒 RÉCENTS", 0)) + filtered
  }
  // Results of the catalogue search, shown while the field holds a query.
  val searchResults = model.vodCatalogueSearch?.results?.filterIsInstance<Movie>()
  VodScreen(
    movies = model.vodStreams,
    categories = categories,
    onCategoryClick = { categoryId -> model.setSelectedVodCategory(categoryId) },
    isLoading = model.isLoading,
    selectedCategoryId = categoryState.value,
    firstItemFocusRequester = filmsFocus,
    onBackUpdate = { controller.popBackStack() },
    searchResults = searchResults,
    onSearch = model::searchVodCatalogue,
    onMovieClick = { movie -> model.onVodClicked(movie, controller) }
  )
}

/** "vod_list": the films loaded last, without categories. */
@Composable
fun VodListScreen(model: MainViewModel, controller: NavHostController) {
  VodScreen(model.vodStreams, emptyList(), {}, onMovieClick = { movie -> model.onVodClicked(movie, controller) })
}

/** "movie_detail": the selected film's detail; play opens the player on the film's stream. */
@Composable
fun MovieDetailScreen(model: MainViewModel, controller: NavHostController) {
  VodDetailScreen(
    model.movieInfo,
    model.isLoading,
    onBack = { controller.popBackStack() },
    onPlay = {
      val movie = model.movieInfo?.movieData
      // Without loaded movie data nothing is prepared and no navigation happens. The extension
      // defaults to "mp4": stream 7 plays "<host>/movie/<user>/<pass>/7.mp4", encoded into the
      // route's url argument.
      if (movie != null) {
        model.preparePlayback(0L, movie.name ?: "Film", movie.streamIcon)
        controller.navigate(
          "player?url=" + Uri.encode(model.host + "/movie/" + model.username + "/" + model.password + "/" + movie.streamId + "." +
            (movie.containerExtension ?: "mp4"))
        )
      }
    }
  )
}
