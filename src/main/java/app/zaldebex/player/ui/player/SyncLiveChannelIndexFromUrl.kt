package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State

/** While the channel list is shown, selects the channel that matches the current playback URL. */
internal class SyncLiveChannelIndexFromUrl(
    private val showLiveChannelList: State<Boolean>,
    private val currentLiveChannelIndexOf: State<(String) -> Int>,
    private val playbackUrl: State<String>,
    private val selectedLiveChannelIndex: MutableIntState,
    private val setIndex: (Int, MutableIntState) -> Unit
) {
    suspend operator fun invoke() {
        // Nothing happens while the channel list is hidden.
        if (!showLiveChannelList.value) return
        val idx = currentLiveChannelIndexOf.value(playbackUrl.value)
        // A negative result means no channel matches the URL, and the current selection is kept.
        if (idx >= 0) setIndex(idx, selectedLiveChannelIndex)
    }
}
