/*
 * Bundles small actions on MainViewModel into one no-argument callable whose classId selects the
 * action. Most branches return Unit at once; coroutine work they launch in viewModelScope finishes
 * later and reports back only through model fields. The final branch instead returns an
 * ActivationManager, or null when the model has no context.
 */
package app.zaldebex.player

import androidx.lifecycle.viewModelScope
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.UpdateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainViewModelAction(private val model: MainViewModel, private val classId: Int) : () -> Any? {
    override fun invoke(): Any? {
        val unit = Unit
        when (classId) {
            0->
            {
                // Branches 0 and 5 do the same thing: drop the offered update and clear any update
                // error.
                model.updateAvailable = null
                model.updateManager?.clearUpdateError()
                return unit
            }
            1->
            {
                model.viewModelScope.launch {
                val ctx = model.appContext ?: return@launch

                    // A failing check becomes null, so errors end up on the same path as no update
                    // found.
                    val update = runCatching {
                        UpdateManager(ctx).checkForUpdates(forceCheck = true)
                    }.getOrNull()

                    val version = update?.versionName
                    // With no version, or one that isUpdateAvailable does not rank above the
                    // installed one, the pending manual check is cleared; on success that flag is
                    // left as it was.
                    if (version == null || !UpdateManager(ctx).isUpdateAvailable(BuildConfig.VERSION_NAME, version)) {
                        model.pendingManualUpdateCheck.value = false
                        model.updateAvailable = null
                        return@launch
                    }

                    model.updateAvailable = update
                }
                return unit
            }
            2->
            {
                model.refreshContent()
                return unit
            }
            3->
            {
                val movie = model.selectedMovie
                val pid = model.currentPlaylistId.value
                // Does nothing without a selected movie and an active playlist; favorites are
                // reloaded only after the write, so the reload sees the new status.
                if (movie != null && pid != null) {
                    model.viewModelScope.launch(Dispatchers.IO) {
                    model.appRepository.updateMovieFavoriteStatus(movie.toMovieEntity(pid))
                    model.loadFavorites(pid)
                }
                }
                return unit
            }
            4->
            {
                val s = model.selectedSeries
                val pid = model.currentPlaylistId.value
                // Same order as the movie branch: write the series favorite status, then reload
                // the favorites.
                if (s != null && pid != null) {
                    model.viewModelScope.launch(Dispatchers.IO) {
                    model.appRepository.updateSeriesFavoriteStatus(s.toSeriesEntity(pid))
                    model.loadFavorites(pid)
                }
                }
                return unit
            }
            5->
            {
                model.updateAvailable = null
                model.updateManager?.clearUpdateError()
                return unit
            }
            6->
            {
                val p = model.liveFormatAccount() ?: return unit
                model.viewModelScope.launch { model.updateDetectedLiveFormatForSelectedPlaylist(p) }
                return unit
            }
            7->
            {
                val pid = model.currentPlaylistId.value ?: return unit
                val p = model.liveFormatAccount() ?: return unit
                // Both fields are set to the current playlist before the forced detection starts,
                // so they already hold it while the probe is still running.
                model.liveFormatProbedFor = pid
                model.detectedLiveHlsFor = pid
                model.viewModelScope.launch { model.updateDetectedLiveFormatForSelectedPlaylist(p, force = true) }
                return unit
            }
            else ->
            {
                return model.appContext?.let { ActivationManager(it) }
            }
        }
    }
}
