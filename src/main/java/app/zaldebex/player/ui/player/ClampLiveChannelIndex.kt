package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableIntState

/** Keeps the selected channel index inside the list: -1 when empty, 0 when out of range. */
internal class ClampLiveChannelIndex(
    private val liveChannelNames: List<String>,
    private val selectedLiveChannelIndex: MutableIntState,
    private val setIndex: (Int, MutableIntState) -> Unit
) {
    suspend operator fun invoke() {
        val next =
            when {
                // -1 means no selection, since an empty list has no valid index.
                liveChannelNames.isEmpty() -> -1
                selectedLiveChannelIndex.intValue !in liveChannelNames.indices -> 0
                else -> selectedLiveChannelIndex.intValue
            }
        // Called on every run, even when the index is unchanged; for example, index 5 with 3 names
        // becomes 0.
        setIndex(next, selectedLiveChannelIndex)
    }
}
