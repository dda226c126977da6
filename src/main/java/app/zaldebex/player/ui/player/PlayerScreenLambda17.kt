/*
 * A function object Compose can call to run PlayerScreen again. It holds a snapshot of every
 * screen argument taken at construction and, when invoked with a composer, calls PlayerScreen with
 * those same values. The fields are read-only, so every invocation reuses the construction-time
 * values, and showing new values needs a new instance.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

/* Recomposes PlayerScreen with the captured arguments. */
internal class PlayerScreenLambda17(
    private val title: String,
    private val enabled: Boolean,
    private val subtitle: String,
    private val info: String,
    private val thumbnail: String,
    private val positionMs: Long,
    private val streamUrl: String,
    private val overlay: (String, Int) -> Unit,
    private val onBack: () -> Unit,
    private val onSelect: (Channel) -> Unit,
    private val onSearch: (String) -> Unit,
    private val items: List<Channel>,
    private val onItemClick: (Channel) -> Unit,
    private val channels: List<Channel>,
    private val episodes: List<Episode>,
    private val favorites: List<FavoriteEntry>,
    private val history: List<HistoryEntry>,
    private val label: String,
    private val isFullscreen: Boolean,
    private val scale: Float,
    private val index: Int,
    private val isPlaying: Boolean,
    private val onClose: () -> Unit,
    private val onPlay: (VodItem) -> Unit,
    private val onPause: (XtreamEpisode) -> Unit,
    private val onVolume: (XtreamEpisode) -> Unit,
    private val onRetry: () -> Unit,
    private val onProgress: (Pair<Int, Int>) -> Unit,
    private val onSettings: () -> Unit,
    private val onDismiss: () -> Unit,
    changedFlags: Int,
    private val classId: Int,
) : (ComposerImpl, Int) -> Unit {

    /**
     * p1 supplies the composer for the new pass. p2 does not affect what is passed on.
     */
    override fun invoke(p1: ComposerImpl, p2: Int) {
        // The captured arguments go through unchanged in constructor order, followed by the
        // composer and a flags value from Updater.updateChangedFlags(1). The captured changedFlags
        // and classId are not part of the call.
        PlayerScreen(
            title,
            enabled,
            subtitle,
            info,
            thumbnail,
            positionMs,
            streamUrl,
            overlay,
            onBack,
            onSelect,
            onSearch,
            items,
            onItemClick,
            channels,
            episodes,
            favorites,
            history,
            label,
            isFullscreen,
            scale,
            index,
            isPlaying,
            onClose,
            onPlay,
            onPause,
            onVolume,
            onRetry,
            onProgress,
            onSettings,
            onDismiss,
            p1,
            Updater.updateChangedFlags(1),
        )
    }
}
