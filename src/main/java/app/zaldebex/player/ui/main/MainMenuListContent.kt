/*
 * Builds the home screen's lazy list. When invoked with a LazyListScope it adds up to six items in
 * a fixed top-to-bottom order: a top block chosen by layout, then an optional hero, recents,
 * explorer shelf, categories and recent-films shelf. Each section is added only when its flag or
 * list allows, so the item count varies between compositions. Shelf clicks turn a tile index back
 * into the matching Movie. The one FocusRequester goes to either the header or the hero, never
 * both.
 */
package app.zaldebex.player.ui.main

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.ui.epg.EPGScreen

/**
 * Implementing Function1 over LazyListScope lets an instance stand where a LazyListScope.() ->
 * Unit content lambda is expected.
 */
class MainMenuListContent(
    private val isMobileLandscape: Boolean,
    private val showHero: Boolean,
    private val recentItems: ArrayList<Movie>,
    private val showExplorer: Boolean,
    private val explorerMovies: List<Movie>,
    private val landscapeMovies: List<Movie>,
    private val heroMovies: List<Movie>,
    private val landscapeChannels: List<Movie>,
    private val landscapeLabels: Map<String, String>,
    private val categoryMovies: List<Movie>,
    private val categoryLabels: Map<String, String>,
    private val onCategoryClick: (Movie) -> Unit,
    private val isCompact: Boolean,
    private val onMovieClick: (Movie) -> Unit,
    private val onChannelClick: (Movie) -> Unit,
    private val onOpenSearch: () -> Unit,
    private val onOpenSettings: () -> Unit,
    private val onOpenGuide: () -> Unit,
    private val onOpenProfile: () -> Unit,
    private val isDetailsOpen: MutableState<Boolean>,
    private val onOpenMovies: () -> Unit,
    private val requester: FocusRequester,
    private val onHeroInfo: () -> Unit,
    private val onMovieSelect: (Movie) -> Unit,
    private val onRecentSelect: (Movie) -> Unit,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        val isMobileLandscape = this@MainMenuListContent.isMobileLandscape
        val showHero = this@MainMenuListContent.showHero
        val isCompact = this@MainMenuListContent.isCompact
        val requester = this@MainMenuListContent.requester

        // Exactly one top item is added: the landscape block on mobile landscape, otherwise the
        // header.
        if (isMobileLandscape) {
            // 1. Mobile Landscape top block
            scope.item {
                // remember with no keys keeps the first dismiss lambda for this item's lifetime,
                // so recompositions pass the same instance; it only clears isDetailsOpen.
                val onDismiss = remember { { isDetailsOpen.value = false } }
                MobileLandscapeHomeTop(
                    landscapeChannels,
                    landscapeLabels,
                    landscapeMovies,
                    categoryMovies,
                    categoryLabels,
                    onCategoryClick,
                    isCompact,
                    onMovieClick,
                    onChannelClick,
                    onDismiss,
                    onOpenSearch,
                    onOpenSettings,
                    onOpenGuide,
                    onOpenProfile
                )
            }
        } else {
            // 2. Standard/TV Header
            scope.item {
                val onDismiss = remember { { isDetailsOpen.value = false } }
                // Together with the hero item, this keeps the requester on a single target:
                // showHero = true gives it to HomeHero, showHero = false gives it to this header.
                HeaderSection(
                    onDismiss,
                    onOpenSettings = onOpenSettings,
                    onOpenMovies = onOpenMovies,
                    onOpenSearch = onOpenSearch,
                    onOpenProfile = onOpenProfile,
                    onOpenGuide = onOpenGuide,
                    isCompact = isCompact,
                    // The header only takes the focus requester when there is no hero
                    requester = if (showHero) null else requester,
                    onHeroInfo = onHeroInfo
                )
            }
        }

        // 3. Hero Section
        if (showHero) {
            scope.item {
                // first() throws on an empty list, so showHero must only be true when heroMovies
                // has at least one entry.
                val movie = heroMovies.first()
                // Rebuilt only when onMovieSelect or heroMovies changes; the emptiness check turns
                // a play press on an empty list into a no-op instead of an exception.
                val onPlay = remember(onMovieSelect, heroMovies) {
                    {
                        val currentList = heroMovies
                        if (currentList.isNotEmpty()) onMovieSelect(currentList.first())
                    }
                }
                HomeHero(movie, onPlay, requester = requester, onInfoClick = onHeroInfo)
            }
        }

        // 4. Recently Watched (Recents)
        if (recentItems.isNotEmpty()) {
            scope.item {
                // A pick here goes to onRecentSelect rather than onMovieSelect.
                EPGScreen(
                    movies = recentItems,
                    onMovieClick = onRecentSelect
                )
            }
        }

        // 5. Top Rated Documentaries (Explorer)
        if (showExplorer && explorerMovies.isNotEmpty()) {
            scope.item {
                // Missing names show as Unknown and missing icons become an empty string, so every
                // movie yields one tile and tile positions match list indices.
                ShelfSection(
                    title = "EXPLORER : TOP DOCUMENTAIRES FR",
                    items = explorerMovies.map { ShelfItem(it.name ?: "Unknown", it.streamIcon ?: "") },
                    isCompact = true,
                    isRoundRect = true,
                    onItemClick = remember(onMovieSelect, explorerMovies) {
                        { index: Int ->
                            val currentList = explorerMovies
                            // Out-of-range indices are ignored: with three movies, index 2 selects
                            // the third and index 3 does nothing.
                            if (index in currentList.indices) onMovieSelect(currentList[index])
                        }
                    }
                )
            }
        }

        // 6. Categories
        if (!isMobileLandscape || landscapeMovies.isNotEmpty()) {
            // On mobile landscape the category row appears only when landscapeMovies has entries;
            // elsewhere it is always added, even if categoryMovies is empty.
            scope.item {
                CategorySection(
                    movies = categoryMovies,
                    categoryNames = categoryLabels,
                    onCategoryClick = onCategoryClick
                )
            }
        }

        // 7. Recent movies shelf
        if (heroMovies.isNotEmpty()) {
            // Reuses heroMovies, so when the hero is shown its first movie is also the first tile
            // here.
            scope.item {
                ShelfSection(
                    title = "FILMS \u00c0 LA CARTE (RECENTS FHD)",
                    items = heroMovies.map { ShelfItem(it.name ?: "Unknown", it.streamIcon ?: "") },
                    isCompact = true,
                    isRoundRect = true,
                    onItemClick = remember(onMovieSelect, heroMovies) {
                        { index: Int ->
                            val currentList = heroMovies
                            if (index in currentList.indices) onMovieSelect(currentList[index])
                        }
                    }
                )
            }
        }
    }
}
