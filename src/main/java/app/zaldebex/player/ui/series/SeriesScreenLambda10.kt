/*
 * Stores every argument of one SeriesScreen call so that the same call can be run again. invoke
 * ignores its changed argument and forwards the stored values along with the composer it receives.
 * The first flag word is ORed with 0x1 and passed through Updater.updateChangedFlags, while flags2
 * is forwarded as stored.
 */
package app.zaldebex.player.ui.series

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.data.model.Series

class SeriesScreenLambda10(
    private val series: List<Series>,
    private val episodes: List<Series>,
    private val onSeasonSelected: (Int) -> Unit,
    private val focused: Boolean,
    private val selectedIndex: Int?,
    private val onSelectedClick: () -> Unit,
    private val focusRequester: FocusRequester,
    private val onBack: () -> Unit,
    private val onPlay: () -> Unit,
    private val onSeasonClick: (Series) -> Unit,
    private val seasons: List<Series>,
    private val onSeasonLongClick: (Series) -> Unit,
    private val onEpisodeSelected: (Series) -> Unit,
    private val flags: Int,
    private val flags2: Int,
) : Function2<ComposerImpl?, Int, Unit> {
    // Re-invokes SeriesScreen with the captured arguments on recomposition
    override fun invoke(
        composer: ComposerImpl?,
        changed: Int,
    ) {
        // The arguments are positional, so their order must match SeriesScreen's parameters.
        // Swapping onBack and onPlay, or two of the lists, would still compile but would wire in
        // the wrong values.
        SeriesScreen(
            series,
            episodes,
            onSeasonSelected,
            focused,
            selectedIndex,
            onSelectedClick,
            focusRequester,
            onBack,
            onPlay,
            onSeasonClick,
            seasons,
            onSeasonLongClick,
            onEpisodeSelected,
            composer,
            Updater.updateChangedFlags(flags or 0x1),
            flags2,
        )
    }
}
