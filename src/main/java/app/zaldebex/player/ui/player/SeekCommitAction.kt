/*
 * Reads the shared drag position only when invoked and hands it to onSeek, so the seek uses
 * whatever value the drag last stored.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableLongState

class SeekCommitAction(
    private val onSeek: (Long) -> Unit,
    private val dragPosition: MutableLongState,
    private val id: Int,
) : () -> Unit {
    override fun invoke() {
        // Both branches pass the same value, so every id gives the same seek.
        when (id) {
            0 -> {
                onSeek(dragPosition.longValue)
            }

            else -> {
                onSeek(dragPosition.longValue)
            }
        }
    }
}
