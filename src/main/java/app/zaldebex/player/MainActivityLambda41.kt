/*
 * Builds the main menu destination of a navigation graph as a Compose body. It turns the view
 * model's flows into State, derives the visible categories and the category-recency and
 * channel-usage maps of the current profile, and starts a keyed loading effect. It then remembers
 * every callback and passes all of it to MainMenuScreen. Each remembered value sits between a
 * startReplaceableGroup and endReplaceableGroup pair, and the composer matches stored values by
 * position. So these pairs must stay balanced and run in the same order on every composition.
 */
package app.zaldebex.player

import androidx.compose.animation.AnimatedContentScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.room.`InvalidationTracker$$ExternalSyntheticLambda0`
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.main.MainMenuScreen
import com.skydoves.landscapist.`ImageLoadKt$ImageLoad$2$1$1`
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Captures the model, navigation controller, focus requesters and outer State holders once. It is
 * then invoked as the content of one animated back-stack destination, so its fields are read on
 * each recomposition rather than copied into local state.
 */
class MainActivityLambda41(
    val model: MainViewModel,
    val restoreParentalLock: Function1<*, *>,
    val navController: NavHostController,
    val personalFocusRequester: FocusRequester,
    val isFocused: Boolean,
    val focusedIndex: MutableState<Boolean>,
    val categoryUsage: State<Int?>,
    val channelRecency: State<List<*>>,
    val showRecentMovies: State<Boolean>,
    val hiddenCategories: State<Boolean>,
    val usageListEnabled: State<Boolean>,
    val watchedListFocusRequester: FocusRequester
) : Function4<AnimatedContentScopeImpl, NavBackStackEntry, ComposerImpl, Int, Unit> {
    /**
     * Computes the derived menu data, caches it and the callbacks in the composer's slots, and
     * returns nothing; all output goes through the final MainMenuScreen call.
     */
    override fun invoke(
        scope: AnimatedContentScopeImpl,
        backStackEntry: NavBackStackEntry,
        composer: ComposerImpl,
        changed: Int
    ) {
        // Data for Menu
        val favoriteChannels = Updater.collectAsState(model.favorites, composer)
        // Each collectAsState wraps a model flow as State, so reading its value below makes this
        // body recompose when that flow emits.
        val liveCategoryUsage = Updater.collectAsState(model.liveCategoryUsage, composer)
        val liveCategoryRecency = Updater.collectAsState(model.liveCategoryRecency, composer)
        val showRecentMoviesState = Updater.collectAsState(model.showRecentMovies, composer)
        val hidden = Updater.collectAsState(model.hiddenCategories, composer)
        val categories = model.getCategories()
        val hiddenList = hidden.value
        val parentalOn = focusedIndex.value
        // rememberedValue returns this marker when a slot holds nothing yet, so each `=== empty`
        // test below forces a computation on the first composition.
        val empty = Composer.Empty

        // Categories that are neither hidden nor blocked by the parental filter
        composer.startReplaceableGroup(-1746271574)
        // Non-short-circuit `or` makes every changed call run, so each key is compared and stored
        // on each pass even when an earlier one already differs.
        val categoriesChanged =
            composer.changed(categories) or composer.changed(hiddenList) or composer.changed(parentalOn)
        var visibleCategories = composer.rememberedValue()
        // The filtered list is rebuilt only when the categories, the hidden bindings or the
        // parental flag changed; otherwise the cached list is reused.
        if (categoriesChanged || visibleCategories === empty) {
            visibleCategories = model.getCategories().filter { category ->
                val hiddenCat = hidden.value.any { binding ->
                    binding.categoryId == category.categoryId
                }
                // A category is kept only if no hidden binding shares its categoryId and, while
                // focusedIndex is true, isParentalCategory does not accept its name. With the flag
                // false, the name check is skipped entirely.
                !hiddenCat && !(focusedIndex.value && isParentalCategory(category.categoryName))
            }
            composer.updateRememberedValue(visibleCategories)
        }
        // The slot value is untyped, so it is cast back to the list stored above.
        val visibleCategoryList = visibleCategories as List<Category>
        composer.endReplaceableGroup()

        // Category recency of the current profile, keyed without the "<profile>:" prefix
        val recencyValue = liveCategoryRecency.value
        // The recency map is re-filtered when either the raw recency map or this profile value
        // changes.
        val profileId = categoryUsage.value
        composer.startReplaceableGroup(-1633490746)
        val recencyChanged = composer.changed(recencyValue) or composer.changed(profileId)
        var visibleCategoryUsage = composer.rememberedValue()
        if (recencyChanged || visibleCategoryUsage === empty) {
            // For a profile value of 3 the prefix is "3:", so key "3:17" becomes "17" and "4:17"
            // is dropped. A null profile value interpolates as "null:", so only keys starting with
            // that text survive.
            val prefix = "${categoryUsage.value}:"
            visibleCategoryUsage = liveCategoryRecency.value
                .filterKeys { key -> key.startsWith(prefix) }
                .mapKeys { (key, _) -> key.removePrefix(prefix) }
            composer.updateRememberedValue(visibleCategoryUsage)
        }
        val categoryRecencyMap = visibleCategoryUsage as Map<*, *>
        composer.endReplaceableGroup()

        // channelUsage is collected here, and its State object is both an effect key and the
        // source of the usage map below.
        val channelRecencyFlow = Updater.collectAsState(model.channelUsage, composer)
        val channelRecencyMap = channelRecencyFlow.value
        val visibleCategoryIdsForCache = categoryUsage.value
        composer.startReplaceableGroup(-1746271574)
        // The loader object is recreated when the model or list instance changes, or when the
        // State holder changes.
        val effectChanged = composer.changedInstance(model) or
            composer.changed(channelRecencyFlow) or
            composer.changedInstance(visibleCategoryList)
        var loadList = composer.rememberedValue()
        if (effectChanged || loadList === empty) {
            loadList = `ImageLoadKt$ImageLoad$2$1$1`(model, visibleCategoryList, channelRecencyFlow, null, 4)
            composer.updateRememberedValue(loadList)
        }
        composer.endReplaceableGroup()
        // The coroutine restarts whenever the usage map, the visible list or the profile value
        // changes. It runs the remembered loader, which is cancelled and relaunched on each key
        // change.
        Updater.LaunchedEffect(
            channelRecencyMap,
            visibleCategoryList,
            visibleCategoryIdsForCache,
            loadList as Function2<CoroutineScope, Continuation<Unit>, Any?>,
            composer
        )

        // Channel usage of the current profile, keyed by channel id
        val usageValue = channelRecencyFlow.value
        val usageProfileId = categoryUsage.value
        composer.startReplaceableGroup(-1633490746)
        // Like the recency map, this is rebuilt only when the raw usage map or the profile value
        // changes.
        val usageChanged = composer.changed(usageValue) or composer.changed(usageProfileId)
        var channelUsage = composer.rememberedValue()
        if (usageChanged || channelUsage === empty) {
            val prefix = "${categoryUsage.value}:"
            channelUsage = channelRecencyFlow.value
                .mapNotNull { (key, value) ->
                    val count = value.toInt()
                    // For prefix "3:", entry "3:42" → 5 yields 42 to 5. Entry "3:abc" fails
                    // toIntOrNull and is dropped, as is any other profile's key. If "3:042" and
                    // "3:42" both appear, toMap keeps the later pair for 42.
                    val channelId = key.takeIf { it.startsWith(prefix) }
                        ?.removePrefix(prefix)
                        ?.toIntOrNull()
                    channelId?.let { it to count }
                }
                .toMap()
            composer.updateRememberedValue(channelUsage)
        }
        // The cast restores the map type from the untyped slot.
        val channelUsageMap = channelUsage as Map<*, *>
        composer.endReplaceableGroup()

        // The screen gets visibleCategoryList, so hidden and parental-blocked categories stay off
        // the menu.
        val menuCategories = visibleCategoryList
        // This favourites filter is not cached and runs on every recomposition. It drops channels
        // whose categoryId MainViewModel.restricts reports against the model's parental live
        // category ids.
        val unblockedLiveChannels =
            favoriteChannels.value.filter { channel ->
                !MainViewModel.restricts(
                    model.parentalLiveCategoryIds,
                    channel.categoryId
                )
            }

        // These values are read fresh on each pass and passed through unchanged.
        val topChannels = model.topChannels
        val channelRecencyList = channelRecency.value
        val topDocumentaries = model.topDocumentaries
        val latestFhdMovies = model.latestFhdMovies
        val recentMoviesEnabled = showRecentMovies.value
        val hiddenCategoriesEnabled = hiddenCategories.value
        val usageEnabled = usageListEnabled.value
        val liveUsage = liveCategoryUsage.value
        val showRecentMoviesValue = showRecentMoviesState.value
        val isLoading = model.isLoading

        composer.startReplaceableGroup(-1633490746)
        // The category handler captures both the model and restoreParentalLock, so a change in
        // either rebuilds it.
        val selectChanged = composer.changedInstance(model) or composer.changed(restoreParentalLock)
        var onCategorySelected = composer.rememberedValue()
        if (selectChanged || onCategorySelected === empty) {
            onCategorySelected = `MainActivityKt$$ExternalSyntheticLambda52`(model, 1, restoreParentalLock)
            composer.updateRememberedValue(onCategorySelected)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(5004770)
        var navigateAction4 = composer.rememberedValue()
        // The four navigation callbacks differ only in the integer passed with navController. Each
        // is rebuilt only when a different controller instance arrives, which keeps callback
        // identity stable across recompositions.
        if (composer.changedInstance(navController) || navigateAction4 === empty) {
            navigateAction4 = `MainActivityKt$$ExternalSyntheticLambda81`(navController, 4)
            composer.updateRememberedValue(navigateAction4)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(5004770)
        var navigateAction5 = composer.rememberedValue()
        if (composer.changedInstance(navController) || navigateAction5 === empty) {
            navigateAction5 = `MainActivityKt$$ExternalSyntheticLambda81`(navController, 5)
            composer.updateRememberedValue(navigateAction5)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(5004770)
        var navigateAction6 = composer.rememberedValue()
        if (composer.changedInstance(navController) || navigateAction6 === empty) {
            navigateAction6 = `MainActivityKt$$ExternalSyntheticLambda81`(navController, 6)
            composer.updateRememberedValue(navigateAction6)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(5004770)
        var navigateAction7 = composer.rememberedValue()
        if (composer.changedInstance(navController) || navigateAction7 === empty) {
            navigateAction7 = `MainActivityKt$$ExternalSyntheticLambda81`(navController, 7)
            composer.updateRememberedValue(navigateAction7)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(5004770)
        var refreshAction = composer.rememberedValue()
        // The model is this callback's only key.
        if (composer.changedInstance(model) || refreshAction === empty) {
            refreshAction = `MainActivityKt$$ExternalSyntheticLambda19`(model, 2)
            composer.updateRememberedValue(refreshAction)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(5004770)
        var callbackAction1 = composer.rememberedValue()
        // The five restoreParentalLock callbacks use changed, which compares by equality, while
        // the model and controller keys elsewhere use changedInstance, which compares references.
        if (composer.changed(restoreParentalLock) || callbackAction1 === empty) {
            callbackAction1 = `MainActivityKt$$ExternalSyntheticLambda121`(1, restoreParentalLock)
            composer.updateRememberedValue(callbackAction1)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(5004770)
        var callbackAction2 = composer.rememberedValue()
        if (composer.changed(restoreParentalLock) || callbackAction2 === empty) {
            callbackAction2 = `MainActivityKt$$ExternalSyntheticLambda121`(2, restoreParentalLock)
            composer.updateRememberedValue(callbackAction2)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(5004770)
        var callbackAction3 = composer.rememberedValue()
        if (composer.changed(restoreParentalLock) || callbackAction3 === empty) {
            callbackAction3 = `MainActivityKt$$ExternalSyntheticLambda121`(3, restoreParentalLock)
            composer.updateRememberedValue(callbackAction3)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(5004770)
        var callbackAction4 = composer.rememberedValue()
        if (composer.changed(restoreParentalLock) || callbackAction4 === empty) {
            callbackAction4 = `MainActivityKt$$ExternalSyntheticLambda121`(4, restoreParentalLock)
            composer.updateRememberedValue(callbackAction4)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(5004770)
        var callbackAction0 = composer.rememberedValue()
        if (composer.changed(restoreParentalLock) || callbackAction0 === empty) {
            callbackAction0 = `MainActivityKt$$ExternalSyntheticLambda121`(0, restoreParentalLock)
            composer.updateRememberedValue(callbackAction0)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(-1633490746)
        // The five item handlers depend on both model and navController and differ only by their
        // integer argument.
        val itemChanged2 = composer.changedInstance(model) or composer.changedInstance(navController)
        var onItemSelected2 = composer.rememberedValue()
        if (itemChanged2 || onItemSelected2 === empty) {
            onItemSelected2 = `MainActivityKt$$ExternalSyntheticLambda57`(model, navController, 2)
            composer.updateRememberedValue(onItemSelected2)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(-1633490746)
        val itemChanged3 = composer.changedInstance(model) or composer.changedInstance(navController)
        var onItemSelected3 = composer.rememberedValue()
        if (itemChanged3 || onItemSelected3 === empty) {
            onItemSelected3 = `MainActivityKt$$ExternalSyntheticLambda57`(model, navController, 3)
            composer.updateRememberedValue(onItemSelected3)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(-1633490746)
        val itemChanged4 = composer.changedInstance(model) or composer.changedInstance(navController)
        var onItemSelected4 = composer.rememberedValue()
        if (itemChanged4 || onItemSelected4 === empty) {
            onItemSelected4 = `MainActivityKt$$ExternalSyntheticLambda57`(model, navController, 4)
            composer.updateRememberedValue(onItemSelected4)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(-1633490746)
        val itemChanged5 = composer.changedInstance(model) or composer.changedInstance(navController)
        var onItemSelected5 = composer.rememberedValue()
        if (itemChanged5 || onItemSelected5 === empty) {
            onItemSelected5 = `MainActivityKt$$ExternalSyntheticLambda57`(model, navController, 5)
            composer.updateRememberedValue(onItemSelected5)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(-1633490746)
        val itemChanged6 = composer.changedInstance(model) or composer.changedInstance(navController)
        var onItemSelected6 = composer.rememberedValue()
        if (itemChanged6 || onItemSelected6 === empty) {
            onItemSelected6 = `MainActivityKt$$ExternalSyntheticLambda57`(model, navController, 6)
            composer.updateRememberedValue(onItemSelected6)
        }
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(-1746271574)
        var onWatchedListFocus = composer.rememberedValue()
        // This callback is keyed on isFocused alone, though it also captures
        // watchedListFocusRequester.
        if (composer.changed(isFocused) || onWatchedListFocus === empty) {
            onWatchedListFocus = `InvalidationTracker$$ExternalSyntheticLambda0`(isFocused, watchedListFocusRequester)
            composer.updateRememberedValue(onWatchedListFocus)
        }
        composer.endReplaceableGroup()

        // The arguments are positional, so their order must match MainMenuScreen's parameter list
        // exactly. The trailing 0 passes no stability flags, so the callee compares all of its
        // inputs itself.
        MainMenuScreen(
            menuCategories,
            unblockedLiveChannels,
            channelRecencyList,
            topDocumentaries,
            latestFhdMovies,
            topChannels,
            channelUsageMap,
            recentMoviesEnabled,
            hiddenCategoriesEnabled,
            usageEnabled,
            liveUsage,
            categoryRecencyMap,
            showRecentMoviesValue,
            onCategorySelected as Function1<*, *>,
            navigateAction4 as Function0<*>,
            navigateAction5 as Function0<*>,
            navigateAction6 as Function0<*>,
            navigateAction7 as Function0<*>,
            refreshAction as Function0<*>,
            isLoading,
            callbackAction1 as Function0<*>,
            callbackAction2 as Function0<*>,
            callbackAction3 as Function0<*>,
            callbackAction4 as Function0<*>,
            callbackAction0 as Function0<*>,
            onItemSelected2 as Function1<*, *>,
            onItemSelected3 as Function1<*, *>,
            onItemSelected4 as Function1<*, *>,
            onItemSelected5 as Function1<*, *>,
            onItemSelected6 as Function1<*, *>,
            personalFocusRequester,
            onWatchedListFocus as Function0<*>,
            composer,
            0
        )
    }
}
