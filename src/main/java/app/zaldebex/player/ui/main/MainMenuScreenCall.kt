/*
 * Gathers every value the main menu screen needs into one object and replays them into
 * MainMenuScreen when Content is composed. The constructor only stores the arguments; nothing is
 * read or transformed until Content runs. Content then passes each field, under its own name, to
 * the MainMenuScreen parameter of the same name.
 */
package app.zaldebex.player.ui.main

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.data.model.Movie

/**
 * Holds data lists, label maps, layout flags, callbacks and the focus requester; recentItems stays
 * an ArrayList, matching the type MainMenuListContent takes.
 */
class MainMenuScreenCall(
    private val heroMovies: List<Movie>,
    private val recentItems: ArrayList<Movie>,
    private val explorerMovies: List<Movie>,
    private val landscapeMovies: List<Movie>,
    private val landscapeChannels: List<Movie>,
    private val categoryMovies: List<Movie>,
    private val landscapeLabels: Map<String, String>,
    private val isMobileLandscape: Boolean,
    private val showHero: Boolean,
    private val showExplorer: Boolean,
    private val categoryLabels: Map<String, String>,
    private val channelLabels: Map<String, String>,
    private val isCompact: Boolean,
    private val onCategoryClick: (Movie) -> Unit,
    private val onOpenSearch: () -> Unit,
    private val onOpenSettings: () -> Unit,
    private val onOpenGuide: () -> Unit,
    private val onOpenProfile: () -> Unit,
    private val onBack: () -> Unit,
    private val isFocusEnabled: Boolean,
    private val onOpenMovies: () -> Unit,
    private val onPlayHero: () -> Unit,
    private val onHeroInfo: () -> Unit,
    private val onOpenLive: () -> Unit,
    private val onOpenSeries: () -> Unit,
    private val onMovieClick: (Movie) -> Unit,
    private val onChannelClick: (Movie) -> Unit,
    private val onItemFocus: (Movie) -> Unit,
    private val onSearchChange: (String) -> Unit,
    private val onSelect: (Movie) -> Unit,
    private val requester: FocusRequester,
    private val onRetry: () -> Unit
) {
    @Composable
    public fun Content() {
        // Named arguments tie each value to its parameter regardless of the order the constructor
        // lists them in. This matters for same-typed lambdas such as onOpenLive and onOpenSeries,
        // where a positional swap would still compile.
        MainMenuScreen(

            heroMovies = heroMovies,
            recentItems = recentItems,
            explorerMovies = explorerMovies,
            landscapeMovies = landscapeMovies,
            landscapeChannels = landscapeChannels,
            categoryMovies = categoryMovies,
            landscapeLabels = landscapeLabels,
            isMobileLandscape = isMobileLandscape,
            showHero = showHero,
            showExplorer = showExplorer,
            categoryLabels = categoryLabels,
            channelLabels = channelLabels,
            isCompact = isCompact,
            onCategoryClick = onCategoryClick,
            onOpenSearch = onOpenSearch,
            onOpenSettings = onOpenSettings,
            onOpenGuide = onOpenGuide,
            onOpenProfile = onOpenProfile,
            onBack = onBack,
            isFocusEnabled = isFocusEnabled,
            onOpenMovies = onOpenMovies,
            onPlayHero = onPlayHero,
            onHeroInfo = onHeroInfo,
            onOpenLive = onOpenLive,
            onOpenSeries = onOpenSeries,
            onMovieClick = onMovieClick,
            onChannelClick = onChannelClick,
            onItemFocus = onItemFocus,
            onSearchChange = onSearchChange,
            onSelect = onSelect,
            requester = requester,
            onRetry = onRetry
        )
    }
}
