package app.zaldebex.player.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

const val DEFAULT_ACTIVATION_SERVER_URL = "https://api.activation.example/"
val LIVE_PREVIEW_DEFAULT: Boolean get() = true
val LIVE_RECENT_GROUP_DEFAULT: Boolean get() = true
/**
 * Top-level delegate keeps one DataStore for "settings"; two active instances on one file fail.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
