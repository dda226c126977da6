package app.zaldebex.player.ui.channels

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import app.zaldebex.player.StateValueFunction
import app.zaldebex.player.OpenItemAction
import app.zaldebex.player.RouteNavigationAction
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.LIVE_RECENT_GROUP_DEFAULT
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.isParentalCategory
import app.zaldebex.player.ui.MainViewModel

/**
 * The Direct tab ("categories") and the "channels" route: the channel screen over the view
 * model's live categories and the channels of the selected one.
 */
@Composable
fun LiveChannelsRoute(model: MainViewModel, controller: NavHostController) {
    val context = LocalContext.current
    val favorites = model.favorites.collectAsState()
    val hiddenCategories by model.hiddenCategories.collectAsState()
    val parentalControlEnabled by model.parentalControlEnabled.collectAsState()
    // Keyed on context so AppSettings is not rebuilt on every recomposition.
    val appSettings = remember(context) { AppSettings(context.applicationContext) }
    // Holds the default until the settings flow first emits.
    val liveRecentGroupEnabled by appSettings.liveRecentGroupEnabled.collectAsState(LIVE_RECENT_GROUP_DEFAULT)
    val categories = remember(model.categories, hiddenCategories, favorites.value, parentalControlEnabled, liveRecentGroupEnabled) {
        buildList {
            // Hidden categories are dropped by categoryId; parental categories only while
            // parental control is on.
            val filtered = model.categories
                .filter { cat -> hiddenCategories.none { it.categoryId == cat.categoryId } }
                .filter { cat -> !parentalControlEnabled || !isParentalCategory(cat.categoryName) }
            // Pseudo-categories "-1" and "-2" go before the real ones.
            if (favorites.value.isNotEmpty()) add(Category("-1", "⭐ FAVORIS", 0))
            if (liveRecentGroupEnabled) add(Category("-2", "🕒 RÉCENTS", 0))
            addAll(filtered)
        }
    }
    // Each new list of channels gets the programme now on air on each of them.
    LaunchedEffect(model.streams) { model.refreshCurrentStreamEpg() }

    val isFavorite = remember(favorites) { StateValueFunction(favorites, 0) }
    val play = remember(model, controller) { OpenItemAction(model, controller, 8) }
    val openGuide = remember(model, controller) { OpenItemAction(model, controller, 9) }
    val openCatchup = remember(model, controller) { OpenItemAction(model, controller, 10) }
    val back = remember(controller) { RouteNavigationAction(controller, 8) }
    ChannelScreen(
        channels = model.streams,
        categories = categories,
        initialCategoryId = model.selectedLiveCategoryId,
        selectedStreamId = model.selectedLiveStreamId,
        isFavorite = { stream -> isFavorite(stream) == true },
        onToggleFavorite = { stream -> model.toggleFavorite(stream) },
        onCategorySelected = { category -> model.selectLiveCategory(category) },
        onPlay = { stream -> play(stream) },
        onChannelSelected = { stream -> model.selectLiveStream(stream) },
        onBack = { back() },
        onOpenGuide = { stream -> openGuide(stream) },
        onOpenCatchup = { stream -> openCatchup(stream) },
        programs = model.currentEpgMap,
        // The provider sends programme titles and descriptions in Base64.
        decodeText = MainViewModel::decodeEpgText
    )
}
