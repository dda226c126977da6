/*
 * Dispatches one four-argument callable on `$r8$classId`. A value of 0 draws ActivationScreen for
 * a navigation destination, 1 draws SeriesDetailScreen, and any other value passes four strings
 * with a playlist to a captured five-argument function. The three captured fields hold a different
 * type in each branch, so each branch casts them, and a mismatched id and field set fails with
 * ClassCastException when called. Branches 0 and 1 receive the animated scope, the back stack
 * entry, the composer and an Int. They keep their callbacks in the composer so the same lambda is
 * reused across recompositions. Every branch returns Unit.
 */
package app.zaldebex.player

import androidx.compose.animation.AnimatedContentScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.zaldebex.player.data.local.FavoriteMedia
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.data.model.SeriesInfo
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.activation.ActivationScreen
import app.zaldebex.player.ui.series.SeriesDetailScreen
import app.zaldebex.player.utils.ActivationManager

import com.android.tools.r8.RecordTag

class MainActivityKtExternalSyntheticLambda36(
    @JvmField val `f$0`: Any?,
    @JvmField val `f$1`: Any?,
    @JvmField val `f$2`: State<*>,
    @JvmField val `$r8$classId`: Int
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?, obj2: Any?, obj3: Any?, obj4: Any?): Any? {
        // Composer.Empty is what rememberedValue returns when nothing has been stored in the slot
        // yet, so comparing against it detects the first composition.
        val policy = Composer.Empty
        // Stays null unless a series is selected, and is passed to SeriesDetailScreen as its
        // series id argument.
        var integer: Int? = null
        val unit = Unit
        val state = `f$2`
        val captured1 = `f$1`
        val captured0 = `f$0`
        when (`$r8$classId`) {
            // Activation destination
            0 -> {
                val activationManager = captured0 as ActivationManager
                val navController = captured1 as NavHostController
                val mutableState = state as MutableState<*>
                obj as AnimatedContentScopeImpl
                obj2 as NavBackStackEntry
                val composer = obj3 as ComposerImpl
                obj4 as Int
                composer.startReplaceableGroup(-1633490746)
                val controllerChanged = composer.changedInstance(navController)
                var onActivated = composer.rememberedValue()
                // A new callback is built on the first composition or when a different
                // NavHostController instance arrives. Otherwise the stored callback is reused, so
                // ActivationScreen gets the same reference on each recomposition.
                if (controllerChanged || onActivated === policy) {
                    onActivated = MainActivityKtExternalSyntheticLambda52(navController, 2, mutableState)
                    composer.updateRememberedValue(onActivated)
                }
                val onActivatedFunction = onActivated as Function1<Any?, Unit>
                // Closes the replaceable group opened for the onActivated callback before the
                // onBack group starts.
                composer.end(false)
                composer.startReplaceableGroup(5004770)
                val controllerChanged1 = composer.changedInstance(navController)
                var onBack = composer.rememberedValue()
                if (controllerChanged1 || onBack === policy) {
                    onBack = MainActivityKtExternalSyntheticLambda81(navController, 9)
                    composer.updateRememberedValue(onBack)
                }
                val onBackFunction = onBack as Function0<Unit>
                composer.end(false)
                ActivationScreen(activationManager, onActivatedFunction, onBackFunction, null, composer, 0, 8)
                return unit
            }
            // Series detail destination
            1 -> {
                val mainViewModel = captured0 as MainViewModel
                val navController = captured1 as NavHostController
                obj as AnimatedContentScopeImpl
                obj2 as NavBackStackEntry
                val composer = obj3 as ComposerImpl
                obj4 as Int
                // Collecting both flows ties them to this composition, so a new favorites list or
                // a new active playlist id recomposes this destination.
                val favoriteSeriesState = Updater.collectAsState(mainViewModel.favoriteSeries, composer)
                val activePlaylistIdState = Updater.collectAsState(mainViewModel.activePlaylistId, composer)
                // seriesInfo and selectedSeries are read directly from the view model, not through
                // collected state.
                val seriesInfo = mainViewModel.seriesInfo as SeriesInfo?
                val selectedSeries = mainViewModel.selectedSeries as Series?
                if (selectedSeries != null) {
                    integer = selectedSeries.seriesId
                }
                val activePlaylistId = activePlaylistIdState.value as Int?
                val episodes = state.value as List<Nothing>?
                val currentSeries = mainViewModel.selectedSeries as Series?
                val isFavorite = currentSeries != null &&
                    (favoriteSeriesState.value as List<FavoriteMedia>).any { it.contentId == currentSeries.seriesId }
                composer.startReplaceableGroup(5004770)
                val modelChanged = composer.changedInstance(mainViewModel)
                var onBack = composer.rememberedValue()
                if (modelChanged || onBack === policy) {
                    onBack = MainActivityKtExternalSyntheticLambda19(mainViewModel, 4)
                    composer.updateRememberedValue(onBack)
                }
                val onBackFunction = onBack as Function0<Unit>
                // Because `or` does not short-circuit, both the RecordTag.m result and the
                // navController check are evaluated. A change in either one rebuilds
                // onEpisodeClick.
                val changed = RecordTag.m(composer, false, -1633490746, mainViewModel) or composer.changedInstance(navController)
                var onEpisodeClick = composer.rememberedValue()
                if (changed || onEpisodeClick === policy) {
                    onEpisodeClick = MainActivityKtExternalSyntheticLambda57(mainViewModel, navController, 12)
                    composer.updateRememberedValue(onEpisodeClick)
                }
                val onEpisodeClickFunction = onEpisodeClick as Function1<Any?, Unit>
                composer.end(false)
                SeriesDetailScreen(seriesInfo, integer, activePlaylistId, episodes, isFavorite, onBackFunction, onEpisodeClickFunction, composer, 0)
                return unit
            }
            else -> {
                val function = captured0 as Function5<Any?, Any?, Any?, Any?, Any?, Any?>
                val playlist = captured1 as Playlist
                val mutableState = state as MutableState<Any?>
                val first = obj as String
                val second = obj2 as String
                val third = obj3 as String
                val fourth = obj4 as String
                // The playlist is the first argument, followed by the four strings in the order
                // they arrived.
                function.invoke(playlist, first, second, third, fourth)
                // The state is cleared only after the function returns, so if the function throws,
                // the state keeps its previous value.
                mutableState.value = null
                return unit
            }
        }
    }
}
