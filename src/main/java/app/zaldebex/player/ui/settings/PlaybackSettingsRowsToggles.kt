package app.zaldebex.player.ui.settings

import androidx.compose.runtime.MutableState

import app.zaldebex.player.data.local.AppSettings

import kotlinx.coroutines.CoroutineScope

// Stores the opposite of the current "recent group" state.
internal fun toggleLiveRecentGroupEnabled(
    settings: AppSettings,
    recentEnabled: MutableState<Boolean>,
): suspend CoroutineScope.() -> Unit = {
    settings.setLiveRecentGroupEnabled(!recentEnabled.value)
}

// Stores the opposite of the current quality sort state.
internal fun toggleLiveQualitySort(
    settings: AppSettings,
    qualitySortEnabled: MutableState<Boolean>,
): suspend CoroutineScope.() -> Unit = {
    settings.setLiveQualitySort(!qualitySortEnabled.value)
}
