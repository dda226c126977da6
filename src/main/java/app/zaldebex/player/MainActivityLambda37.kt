/*
 * Holds the bodies of two navigation destinations in one class: a private tag picks either a
 * settings screen or a live channel screen, and five untyped slots carry the values for that
 * destination. Each public constructor sets the tag and stores its arguments in slot order, and
 * the content lambda casts them back in that same order. Both branches read state from the shared
 * MainViewModel, pass it to a screen composable, and turn screen callbacks into view-model calls
 * or navigations.
 */
package app.zaldebex.player

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.LIVE_RECENT_GROUP_DEFAULT
import app.zaldebex.player.data.local.LIVE_PREVIEW_DEFAULT
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.channels.ChannelScreen
import app.zaldebex.player.ui.settings.SettingsScreen

/**
 * The slot fields have no fixed type, and what each one holds depends on classId.
 */
class MainActivityLambda37 private constructor(
    private val classId: Int,
    private val model: MainViewModel,
    private val controller: NavHostController,
    private val slot2: Any?,
    private val slot3: Any?,
    private val slot4: Any?,
    private val slot5: Any?,
    private val slot6: Any?
) {
    /**
     * Settings variant with tag 0: account name, username, password, host and port fill slots 2 to
     * 6.
     */
    constructor(model: MainViewModel, controller: NavHostController, accountName: State<String>, username: State<String>, password: State<String>, host: State<String>, port: State<String>) : this(0, model, controller, accountName, username, password, host, port)

    /**
     * Channels variant with tag 1: context, overlay flag, focus requester, nav options and
     * parental flag fill slots 2 to 6.
     */
    constructor(model: MainViewModel, context: Context, controller: NavHostController, overlayActive: MutableState<Boolean>, initialFocusRequester: FocusRequester, livePlayerNavOptions: NavOptions, parentalControlEnabled: MutableState<Boolean>) : this(1, model, controller, context, overlayActive, initialFocusRequester, livePlayerNavOptions, parentalControlEnabled)

    // Destination content: classId 0 shows the settings screen, any other value the live channels screen.
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
    when (classId) {
      0 -> {
        // These casts depend on the settings constructor's argument order, so reordering those
        // parameters breaks them.
        val accountName = slot2 as State<String>
        val username = slot3 as State<String>
        val password = slot4 as State<String>
        val host = slot5 as State<String>
        val port = slot6 as State<String>
        // Each collected flow feeds back into the screen after the matching toggle callback below
        // changes it in the model.
        val checkUpdatesEnabled by model.checkUpdatesEnabled.collectAsState()
        val autoLoginEnabled by model.autoLoginEnabled.collectAsState()
        val showHomeBanner by model.showHomeBanner.collectAsState()
        val showContinueWatching by model.showContinueWatching.collectAsState()
        val showTopDocumentaries by model.showTopDocumentaries.collectAsState()
        val liveOverlayTextScale by model.liveOverlayTextScale.collectAsState()
        val parentalControlEnabled by model.parentalControlEnabled.collectAsState()
        val parentalPin by model.parentalPin.collectAsState()
        // The three category-management routes use launchSingleTop, so repeated taps do not stack
        // duplicate copies of the same destination at the top of the back stack.
        SettingsScreen(accountName.value, { model.changeAccountName(it) }, checkUpdatesEnabled, { model.toggleCheckUpdates(it) }, autoLoginEnabled, { model.toggleAutoLogin(it) }, showHomeBanner, { model.toggleHomeBanner(it) }, showContinueWatching, { model.toggleContinueWatching(it) }, showTopDocumentaries, { model.toggleTopDocumentaries(it) }, liveOverlayTextScale, { model.setLiveOverlayTextScale(it) }, username.value, { model.changeUsername(it) }, password.value, { model.changePassword(it) }, host.value, { model.changeHost(it) }, port.value, { model.changePort(it) }, parentalControlEnabled, { model.toggleParentalControl(it) }, parentalPin, { model.setParentalPin(it) }, { controller.navigate("manage_categories/live") { launchSingleTop = true } }, { controller.navigate("manage_categories/movies") { launchSingleTop = true } }, { controller.navigate("manage_categories/series") { launchSingleTop = true } }, { model.checkForUpdate() })
      }
      else -> {
        val context = slot2 as Context
        val overlayActive = slot3 as MutableState<Boolean>
        val initialFocusRequester = slot4 as FocusRequester
        val livePlayerNavOptions = slot5 as NavOptions
        val parentalControlEnabled = slot6 as State<Boolean>
        val availableCatCount = model.catalogCounts["live"]
        // The effect calls refreshCurrentStreamEpg on first composition and again each time the
        // live catalog count changes.
        LaunchedEffect(availableCatCount) { model.refreshCurrentStreamEpg() }
        val hiddenCategoriesList by model.hiddenCategories.collectAsState()
        val favoritesList by model.favorites.collectAsState()
        // A single AppSettings built from the application context is reused across recompositions.
        // Both settings start at their defaults until their flows emit.
        val appSettings = remember(context) { AppSettings(context.applicationContext) }
        val liveRecentGroupEnabled by appSettings.liveRecentGroupEnabled.collectAsState(LIVE_RECENT_GROUP_DEFAULT)
        val livePreviewEnabled by appSettings.livePreviewEnabled.collectAsState(LIVE_PREVIEW_DEFAULT)
        // The list is rebuilt only when one of these keys changes. livePreviewEnabled is not a key
        // because it only gates a callback.
        val visibleCategories = remember(model.categories, hiddenCategoriesList, favoritesList, parentalControlEnabled.value, liveRecentGroupEnabled) {
          buildList {
            // Example: categories A, B and C, with B hidden and parental control on and C flagged
            // by isParentalCategory, leaves only A. With favorites present and the recent group
            // enabled, the final list is favorites, recents, then A.
            val filtered = model.categories.filter { cat -> hiddenCategoriesList.none { it.categoryId == cat.categoryId } }.filter { cat -> !parentalControlEnabled.value || !isParentalCategory(cat.categoryName) }
            if (favoritesList.isNotEmpty()) add(Category("-1", "\u2b50 FAVORIS", 0))
            if (liveRecentGroupEnabled) add(Category("-2", "\ud83d\udd52 R\u00c9CENTS", 0))
            addAll(filtered)
          }
        }
        // Callbacks that open the player or the EPG call selectLiveChannel before navigating.
        // Previews load only when enabled, but URL prefetching always runs. The last callback
        // navigates with livePlayerNavOptions instead of launchSingleTop.
        ChannelScreen(model.streams, visibleCategories, model.selectedLiveCategoryId, model.selectedLiveStreamId, model.epgPrograms, { streamId -> favoritesList.any { it.streamId == streamId } }, { model.selectLiveCategory(it) }, { model.toggleFavorite(it) }, { id -> model.selectLiveChannel(id); controller.navigate("livePlayer") }, { model.selectLiveStream(it) }, overlayActive.value, { overlayActive.value = true }, model.catalogCounts["live"], initialFocusRequester, { overlayActive.value = false }, { overlayActive.value = !overlayActive.value }, { id -> model.selectLiveChannel(id); controller.navigate("epg") { launchSingleTop = true } }, { id -> model.selectLiveChannel(id); controller.navigate("livePlayer") { launchSingleTop = true } }, model.currentEpgMap, { if (livePreviewEnabled) model.loadLivePreview(it) }, { model.prefetchLivePreviewUrls(it) }, { controller.navigate("livePlayer", livePlayerNavOptions) })
      }
    }
  }
}
