/*
 * Builds the main view model for a ViewModelProvider: create returns a MainViewModel wired to the
 * database's playlist DAO, settings, update manager and context, and throws for any other
 * requested class.
 */
package app.zaldebex.player

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.PlaylistDatabase
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.utils.UpdateManager

/**
 * The app's view-model factory: builds the MainViewModel from the activity's database, settings,
 * update manager and context.
 */
class MainViewModelFactory(
    private val database: PlaylistDatabase,
    private val appSettings: AppSettings,
    private val updateManager: UpdateManager,
    private val context: Context
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of MainViewModel, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
            return MainViewModel(database.playlistDao(), appSettings, updateManager, context) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
