package app.zaldebex.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.room.`RoomDatabase$$ExternalSyntheticLambda5`
import androidx.room.`TransactorKt$$ExternalSyntheticLambda0`
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.FavoriteMedia
import app.zaldebex.player.data.local.LIVE_PREVIEW_DEFAULT
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.MovieInfo
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.`MainViewModel$1`
import app.zaldebex.player.ui.channels.ChannelScreen
import app.zaldebex.player.ui.epg.EPGScreen
import app.zaldebex.player.ui.search.SearchScreen
import app.zaldebex.player.ui.series.SeriesScreen
import app.zaldebex.player.ui.vod.VodDetailScreen
import app.zaldebex.player.ui.vod.VodScreen
import kotlin.text.`StringsKt__StringsKt$$ExternalSyntheticLambda0`

/**
 * Shared body of several navigation destinations of the main screen and of the login
 * callback; [classId] selects which one runs.
 */
class `MainActivityKt$$ExternalSyntheticLambda34`(
    private val viewModel: MainViewModel,
    private val navController: NavHostController,
    private val classId: Int
) : Function4<Any?, Any?, Any?, Any?, Unit> {
    /**
     * Receives four untyped arguments whose meaning depends on classId. In every composable branch
     * only third is read, as the ComposerImpl. The login branch instead reads all four as strings.
     * Any other argument is ignored, so callers may pass anything there.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?
    ) {
        // Composer.Empty is the sentinel that rememberedValue returns when a slot has never been
        // written. Each remember block below compares against it by identity (===) to detect first
        // composition.
        val policy = Composer.Empty
        // Branch 0 shows channels, 1 performs a login, 2 shows the EPG, 3 shows search, 4 shows
        // the movie list and 5 shows movie detail. Every other classId, for example 6 or -1, falls
        // into else and renders the series list, so a mistyped id silently shows series rather
        // than failing.
        when (classId) {
            0 -> {
                // The unchecked cast throws ClassCastException if a caller passes anything other
                // than a ComposerImpl as the third argument.
                val composer = third as ComposerImpl
                // Subscribes to viewModel.favorites for this composition. Each new emission makes
                // Compose recompose this branch, which then re-runs the remember checks below.
                val favorites = Updater.collectAsState(viewModel.favorites, composer)
                // streams and selectedId are read directly on every composition and are not
                // remembered. ChannelScreen therefore always receives the view model's current
                // values.
                val streams = viewModel.streams
                val selectedId = viewModel.selectedLiveStreamId
                // Each remember block follows the same fixed sequence: startReplaceableGroup, the
                // changed checks, rememberedValue, an optional updateRememberedValue, then
                // end(false). changed must run before rememberedValue because each call reads the
                // next slot in order. Swapping them, or skipping end, would misalign the slots
                // read by every later group.
                composer.startReplaceableGroup(5004770)
                val favoritesChanged = composer.changed(favorites)
                var isFavorite = composer.rememberedValue()
                // The callback is rebuilt when its input changed or the slot is still empty.
                // Otherwise the instance stored by the previous composition is reused, so
                // ChannelScreen receives the same object and is not invalidated needlessly.
                if (favoritesChanged || isFavorite === policy) {
                    isFavorite = `MainActivityKt$$ExternalSyntheticLambda145`(favorites, 0)
                    composer.updateRememberedValue(isFavorite)
                }
                composer.end(false)
                composer.startReplaceableGroup(5004770)
                val focusChanged = composer.changedInstance(viewModel)
                var onChannelFocused = composer.rememberedValue()
                if (focusChanged || onChannelFocused === policy) {
                    // The view model is captured, and changedInstance compares it by identity. A
                    // different MainViewModel instance therefore forces a new callback.
                    onChannelFocused = `MainActivityKt$$ExternalSyntheticLambda55`(viewModel, 16)
                    composer.updateRememberedValue(onChannelFocused)
                }
                composer.end(false)
                composer.startReplaceableGroup(-1633490746)
                // Kotlin's Boolean or does not short-circuit, so both changedInstance calls run
                // every time. This keeps the number of slots read constant between compositions;
                // with || a true first result would skip the second read and shift every later
                // slot.
                val clickChanged = composer.changedInstance(viewModel) or composer.changedInstance(navController)
                var onChannelClick = composer.rememberedValue()
                if (clickChanged || onChannelClick === policy) {
                    // Callbacks built from the same class with different trailing ints (8, 9 and
                    // 10 here) are separate instances. Each is kept in its own group slot.
                    onChannelClick = `MainActivityKt$$ExternalSyntheticLambda57`(viewModel, navController, 8)
                    composer.updateRememberedValue(onChannelClick)
                }
                composer.end(false)
                composer.startReplaceableGroup(5004770)
                val toggleChanged = composer.changedInstance(viewModel)
                var onToggleFavorite = composer.rememberedValue()
                if (toggleChanged || onToggleFavorite === policy) {
                    onToggleFavorite = `MainActivityKt$$ExternalSyntheticLambda55`(viewModel, 17)
                    composer.updateRememberedValue(onToggleFavorite)
                }
                composer.end(false)
                composer.startReplaceableGroup(5004770)
                val backChanged = composer.changedInstance(navController)
                var onBack = composer.rememberedValue()
                if (backChanged || onBack === policy) {
                    onBack = `MainActivityKt$$ExternalSyntheticLambda81`(navController, 8)
                    composer.updateRememberedValue(onBack)
                }
                composer.end(false)
                composer.startReplaceableGroup(-1633490746)
                val openChanged = composer.changedInstance(viewModel) or composer.changedInstance(navController)
                var onChannelOpen = composer.rememberedValue()
                if (openChanged || onChannelOpen === policy) {
                    onChannelOpen = `MainActivityKt$$ExternalSyntheticLambda57`(viewModel, navController, 9)
                    composer.updateRememberedValue(onChannelOpen)
                }
                composer.end(false)
                composer.startReplaceableGroup(-1633490746)
                val optionsChanged = composer.changedInstance(viewModel) or composer.changedInstance(navController)
                var onChannelOptions = composer.rememberedValue()
                if (optionsChanged || onChannelOptions === policy) {
                    onChannelOptions = `MainActivityKt$$ExternalSyntheticLambda57`(viewModel, navController, 10)
                    composer.updateRememberedValue(onChannelOptions)
                }
                composer.end(false)
                // Arguments are positional. The nulls and false fill parameters this destination
                // does not use. The casts to Function0 and Function1 assume each remembered object
                // implements that interface, and a mismatch fails at runtime. The trailing 0, 0
                // and 3701910 are passed through unchanged alongside the composer.
                ChannelScreen(
                    streams,
                    null,
                    null,
                    selectedId,
                    null,
                    isFavorite as Function1<Any?, Unit>,
                    onChannelFocused as Function1<Any?, Unit>,
                    null,
                    onChannelClick as Function1<Any?, Unit>,
                    onToggleFavorite as Function1<Any?, Unit>,
                    false,
                    null,
                    null,
                    null,
                    null,
                    onBack as Function0<Unit>,
                    onChannelOpen as Function1<Any?, Unit>,
                    onChannelOptions as Function1<Any?, Unit>,
                    viewModel.currentEpgMap,
                    null,
                    null,
                    null,
                    composer,
                    0,
                    0,
                    3701910
                )
            }
            // The login branch touches no composer and remembers nothing. It runs in full on every
            // invocation, so each call issues a new login request.
            1 -> {
                val username = first as String
                val password = second as String
                val accountName = third as String
                val serverAddress = fourth as String
                // The callback holding navController is passed as the last argument to login. The
                // two nulls fill the parameters between the server address and that callback.
                val afterLogin = `RoomDatabase$$ExternalSyntheticLambda5`(2, navController)
                viewModel.login(username, password, accountName, serverAddress, null, null, afterLogin)
            }
            // The EPG branch starts a one-off load, derives channel details from the selected
            // catchup stream, and builds eleven callbacks for EPGScreen.
            2 -> {
                val composer = third as ComposerImpl
                composer.startReplaceableGroup(5004770)
                val loadChanged = composer.changedInstance(viewModel)
                var loadCatchup = composer.rememberedValue()
                if (loadChanged || loadCatchup === policy) {
                    // The loader is remembered per view-model instance. With the constant key
                    // Unit, LaunchedEffect starts it once when this branch enters composition,
                    // does not restart it on recomposition, and cancels it when the branch leaves
                    // composition.
                    loadCatchup = `MainViewModel$1`(1, viewModel, null)
                    composer.updateRememberedValue(loadCatchup)
                }
                composer.end(false)
                Updater.LaunchedEffect(composer, Unit, loadCatchup as Function2<Any?, Any?, Any?>)
                val catchupStream: LiveStream? = viewModel.selectedCatchupStream
                // Reading LocalContext ties this composition to the current context. A different
                // context makes changed return true, and AppSettings is then rebuilt from its
                // applicationContext.
                val context = composer.consume(LocalContext)
                composer.startReplaceableGroup(5004770)
                val contextChanged = composer.changed(context)
                var settings = composer.rememberedValue()
                if (contextChanged || settings === policy) {
                    settings = AppSettings(context.applicationContext)
                    composer.updateRememberedValue(settings)
                }
                composer.end(false)
                // livePreviewEnabled is collected as state. LIVE_PREVIEW_DEFAULT is reported until
                // the flow first emits, and 2 is passed through unchanged.
                val previewEnabled = Updater.collectAsState(
                    (settings as AppSettings).livePreviewEnabled,
                    LIVE_PREVIEW_DEFAULT,
                    composer,
                    2
                )
                // Only categories that contain at least one catchup stream
                val catchupCategories = viewModel.categories.filter { category ->
                    viewModel.catchupStreams.any { it.categoryId == category.categoryId }
                }
                // Falls back to the view model's selected channel when no catchup stream is
                // chosen. For example, a null catchupStream gives selectedChannelName and
                // selectedChannelIcon, while a stream named "News" gives "News" and that stream's
                // icon.
                val channelName = catchupStream?.name ?: viewModel.selectedChannelName
                val channelIcon = catchupStream?.streamIcon ?: viewModel.selectedChannelIcon
                val epgPrograms = viewModel.epgPrograms
                val hasCatchup: Boolean = viewModel.hasCatchupAvailable
                // A null stream or a null tvArchive counts as 0, so hasArchive is false. A
                // tvArchive of 1 gives true, while 0 or any negative value gives false.
                val hasArchive = (catchupStream?.tvArchive ?: 0) > 0
                composer.startReplaceableGroup(5004770)
                val categoryChanged = composer.changedInstance(viewModel)
                var onCategorySelected = composer.rememberedValue()
                if (categoryChanged || onCategorySelected === policy) {
                    // The category callback captures only the view model and the constant 13. It
                    // is rebuilt only when the view-model instance changes.
                    onCategorySelected = `TransactorKt$$ExternalSyntheticLambda0`(viewModel, 13)
                    composer.updateRememberedValue(onCategorySelected)
                }
                composer.end(false)
                val catchupStreams = viewModel.catchupStreams
                // A null catchupStream gives a null id, which EPGScreen receives as is.
                val catchupStreamId = catchupStream?.streamId
                composer.startReplaceableGroup(5004770)
                val playChanged = composer.changedInstance(viewModel)
                var onPlayCurrent = composer.rememberedValue()
                if (playChanged || onPlayCurrent === policy) {
                    onPlayCurrent = `MainActivityKt$$ExternalSyntheticLambda82`(viewModel, 1)
                    composer.updateRememberedValue(onPlayCurrent)
                }
                composer.end(false)
                val selectedProgramStart = viewModel.selectedCatchupProgramStart
                val selectedDay: Int = viewModel.selectedCatchupDay
                composer.startReplaceableGroup(5004770)
                val programChanged = composer.changedInstance(viewModel)
                var onCatchupProgramSelected = composer.rememberedValue()
                if (programChanged || onCatchupProgramSelected === policy) {
                    // The constructor arguments here are ordered (2, viewModel), the reverse of
                    // the other callbacks. The cast below treats the result as a two-argument
                    // function.
                    onCatchupProgramSelected = `StringsKt__StringsKt$$ExternalSyntheticLambda0`(2, viewModel)
                    composer.updateRememberedValue(onCatchupProgramSelected)
                }
                composer.end(false)
                composer.startReplaceableGroup(5004770)
                val dayChanged = composer.changedInstance(viewModel)
                var onDaySelected = composer.rememberedValue()
                if (dayChanged || onDaySelected === policy) {
                    onDaySelected = `MainActivityKt$$ExternalSyntheticLambda82`(viewModel, 2)
                    composer.updateRememberedValue(onDaySelected)
                }
                composer.end(false)
                composer.startReplaceableGroup(-1746271574)
                // The callback captures the previewEnabled state, catchupStream and the view
                // model, so it is rebuilt when any of them changes. Without catchupStream in the
                // check, selecting another channel would keep playing programmes against the old
                // stream.
                val playProgramChanged = composer.changed(previewEnabled) or composer.changed(catchupStream) or
                    composer.changedInstance(viewModel)
                var onPlayProgram = composer.rememberedValue()
                if (playProgramChanged || onPlayProgram === policy) {
                    // The same class is built with different captured values at 229. Each use has
                    // its own group, so the two instances never replace each other.
                    onPlayProgram = `MainActivityKt$$ExternalSyntheticLambda70`(catchupStream, previewEnabled, viewModel)
                    composer.updateRememberedValue(onPlayProgram)
                }
                composer.end(false)
                composer.startReplaceableGroup(-1746271574)
                val openProgramChanged = composer.changed(catchupStream) or composer.changedInstance(viewModel) or
                    composer.changedInstance(navController)
                var onOpenProgram = composer.rememberedValue()
                if (openProgramChanged || onOpenProgram === policy) {
                    onOpenProgram = `MainActivityKt$$ExternalSyntheticLambda70`(catchupStream, viewModel, navController)
                    composer.updateRememberedValue(onOpenProgram)
                }
                composer.end(false)
                composer.startReplaceableGroup(-1746271574)
                // This group reads three slots, like the two before it. The or chain ensures all
                // three are always read.
                val playLiveChanged = composer.changed(catchupStream) or composer.changedInstance(viewModel) or
                    composer.changedInstance(navController)
                var onPlayLive = composer.rememberedValue()
                if (playLiveChanged || onPlayLive === policy) {
                    onPlayLive = `MainActivityKt$$ExternalSyntheticLambda69`(catchupStream, viewModel, navController)
                    composer.updateRememberedValue(onPlayLive)
                }
                composer.end(false)
                EPGScreen(
                    channelName,
                    channelIcon,
                    epgPrograms,
                    hasCatchup,
                    hasArchive,
                    onCategorySelected as Function1<Any?, Unit>,
                    catchupCategories,
                    catchupStreams,
                    catchupStreamId,
                    onPlayCurrent as Function1<Any?, Unit>,
                    selectedProgramStart,
                    selectedDay,
                    onCatchupProgramSelected as Function2<Any?, Any?, Unit>,
                    onDaySelected as Function1<Any?, Unit>,
                    onPlayProgram as Function1<Any?, Unit>,
                    onOpenProgram as Function1<Any?, Unit>,
                    onPlayLive as Function0<Unit>,
                    composer,
                    0
                )
            }
            // The search branch passes the current query and the three result lists straight from
            // the view model. Only the four callbacks are remembered.
            3 -> {
                val composer = third as ComposerImpl
                val searchQuery: String = viewModel.searchQuery
                composer.startReplaceableGroup(5004770)
                val searchChanged = composer.changedInstance(viewModel)
                var onSearch = composer.rememberedValue()
                if (searchChanged || onSearch === policy) {
                    onSearch = `MainActivityKt$$ExternalSyntheticLambda82`(viewModel, 3)
                    composer.updateRememberedValue(onSearch)
                }
                composer.end(false)
                val channels = viewModel.searchResultsChannels
                val movies = viewModel.searchResultsMovies
                val series = viewModel.searchResultsSeries
                // isIndexing is read on every composition, so SearchScreen reflects the view
                // model's indexing flag as of this pass.
                val isIndexing: Boolean = viewModel.isSearchIndexing
                composer.startReplaceableGroup(-1633490746)
                val channelClickChanged = composer.changedInstance(viewModel) or composer.changedInstance(navController)
                var onChannelClick = composer.rememberedValue()
                if (channelClickChanged || onChannelClick === policy) {
                    // The channel, movie and series result callbacks share one class but take ints
                    // 16, 17 and 18. Each lives in its own group.
                    onChannelClick = `MainActivityKt$$ExternalSyntheticLambda57`(viewModel, navController, 16)
                    composer.updateRememberedValue(onChannelClick)
                }
                composer.end(false)
                composer.startReplaceableGroup(-1633490746)
                val movieClickChanged = composer.changedInstance(viewModel) or composer.changedInstance(navController)
                var onMovieClick = composer.rememberedValue()
                if (movieClickChanged || onMovieClick === policy) {
                    onMovieClick = `MainActivityKt$$ExternalSyntheticLambda57`(viewModel, navController, 17)
                    composer.updateRememberedValue(onMovieClick)
                }
                composer.end(false)
                composer.startReplaceableGroup(-1633490746)
                val seriesClickChanged = composer.changedInstance(viewModel) or composer.changedInstance(navController)
                var onSeriesClick = composer.rememberedValue()
                if (seriesClickChanged || onSeriesClick === policy) {
                    onSeriesClick = `MainActivityKt$$ExternalSyntheticLambda57`(viewModel, navController, 18)
                    composer.updateRememberedValue(onSeriesClick)
                }
                composer.end(false)
                SearchScreen(
                    searchQuery,
                    onSearch as Function1<Any?, Unit>,
                    channels,
                    movies,
                    series,
                    isIndexing,
                    onChannelClick as Function1<Any?, Unit>,
                    onMovieClick as Function1<Any?, Unit>,
                    onSeriesClick as Function1<Any?, Unit>,
                    composer,
                    0
                )
            }
            // The movie-list branch hands vodStreams, an empty second list and two callbacks to
            // VodScreen.
            4 -> {
                val composer = third as ComposerImpl
                val movies = viewModel.vodStreams
                composer.startReplaceableGroup(1849434622)
                var onMovieSelected = composer.rememberedValue()
                // There is no changed check here, because the callback captures only the constant
                // 12. It is created on first composition and reused for as long as this slot
                // lives.
                if (onMovieSelected === policy) {
                    onMovieSelected = `TransactorKt$$ExternalSyntheticLambda0`(12)
                    composer.updateRememberedValue(onMovieSelected)
                }
                composer.end(false)
                composer.startReplaceableGroup(-1633490746)
                val movieClickChanged = composer.changedInstance(viewModel) or composer.changedInstance(navController)
                var onMovieClick = composer.rememberedValue()
                if (movieClickChanged || onMovieClick === policy) {
                    onMovieClick = `MainActivityKt$$ExternalSyntheticLambda57`(viewModel, navController, 15)
                    composer.updateRememberedValue(onMovieClick)
                }
                composer.end(false)
                // The trailing 432 and 16376 are passed through unchanged after the composer, as
                // in the other screen calls.
                VodScreen(
                    movies,
                    emptyList(),
                    onMovieSelected as Function1<Any?, Unit>,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    onMovieClick as Function1<Any?, Unit>,
                    composer,
                    432,
                    16376
                )
            }
            5 -> {
                val composer = third as ComposerImpl
                // Collecting favoriteMovies makes this branch recompose whenever the favourites
                // list changes, so isFavorite below is recomputed against the latest list.
                val favoriteMovies = Updater.collectAsState(viewModel.favoriteMovies, composer)
                val info: MovieInfo? = viewModel.movieInfo
                val selectedMovie: Movie? = viewModel.selectedMovie
                // isFavorite is false when no movie is selected. Otherwise it is true if any
                // favourite's contentId equals the movie's streamId. For example, streamId 42
                // against contentIds [7, 42] gives true, and an empty list gives false. The value
                // cast to List<FavoriteMedia> is unchecked, so other element types fail only when
                // contentId is read.
                val isFavorite = selectedMovie != null &&
                    (favoriteMovies.value as List<FavoriteMedia>).any { it.contentId == selectedMovie.streamId }
                composer.startReplaceableGroup(5004770)
                val backChanged = composer.changedInstance(viewModel)
                var onBack = composer.rememberedValue()
                if (backChanged || onBack === policy) {
                    // This onBack depends only on the view model and captures no navController,
                    // unlike the channel screen's onBack at 86.
                    onBack = `MainActivityKt$$ExternalSyntheticLambda19`(viewModel, 3)
                    composer.updateRememberedValue(onBack)
                }
                composer.end(false)
                composer.startReplaceableGroup(-1633490746)
                val detailsChanged = composer.changedInstance(viewModel) or composer.changedInstance(navController)
                var onDetails = composer.rememberedValue()
                if (detailsChanged || onDetails === policy) {
                    // onDetails captures the view model, the constant 1 and navController. It is
                    // rebuilt if either object instance changes.
                    onDetails = `MainActivityKt$$ExternalSyntheticLambda27`(viewModel, 1, navController)
                    composer.updateRememberedValue(onDetails)
                }
                composer.end(false)
                VodDetailScreen(
                    info,
                    isFavorite,
                    onBack as Function0<Unit>,
                    onDetails as Function0<Unit>,
                    composer,
                    0
                )
            }
            else -> {
                // The fallback branch mirrors branch 4 for series: it passes seriesList, an empty
                // second list, a constant selection callback and a click callback.
                val composer = third as ComposerImpl
                val seriesList = viewModel.seriesList
                composer.startReplaceableGroup(1849434622)
                var onSeriesSelected = composer.rememberedValue()
                if (onSeriesSelected === policy) {
                    // Like 323, this callback captures only the constant 2, so it is built once
                    // and never rebuilt.
                    onSeriesSelected = `TransactorKt$$ExternalSyntheticLambda0`(2)
                    composer.updateRememberedValue(onSeriesSelected)
                }
                composer.end(false)
                composer.startReplaceableGroup(-1633490746)
                val seriesClickChanged = composer.changedInstance(viewModel) or composer.changedInstance(navController)
                var onSeriesClick = composer.rememberedValue()
                if (seriesClickChanged || onSeriesClick === policy) {
                    // The int 1 here differs from the 18 used for series clicks in search. These
                    // are two separate callback instances, and each is remembered in its own
                    // branch.
                    onSeriesClick = `MainActivityKt$$ExternalSyntheticLambda57`(viewModel, navController, 1)
                    composer.updateRememberedValue(onSeriesClick)
                }
                composer.end(false)
                // Positional nulls and false fill the unused parameters. The trailing 432 and 4088
                // are passed through unchanged after the composer.
                SeriesScreen(
                    seriesList,
                    emptyList(),
                    onSeriesSelected as Function1<Any?, Unit>,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    onSeriesClick as Function1<Any?, Unit>,
                    composer,
                    432,
                    4088
                )
            }
        }
    }
}
