package app.zaldebex.player.ui.player

import androidx.media3.common.Tracks

/**
 * Tap action that selects a track in a group.
 */
class TrackSelectAction(
    private val onTrackSelected: (Tracks.Group, Int) -> Unit,
    private val group: Tracks.Group,
    private val index: Int,
) : () -> Unit {
    /**
     * Passes the stored group and index unchanged and does no selection itself.
     */
    override fun invoke() {
        onTrackSelected(group, index)
    }
}
