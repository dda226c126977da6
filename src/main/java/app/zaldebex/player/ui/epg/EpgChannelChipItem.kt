/*
 * Shows the stream at a given position of a lazy channel list as a filter chip, marked selected
 * when its streamId equals the selected channel id, and reports that stream through the callback
 * on click.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.zaldebex.player.data.model.LiveStream

// One channel filter chip; selected when it matches the selected channel id.
@Composable
private fun LazyItemScope.EpgChannelChipItem(
    index: Int,
    streams: List<LiveStream>,
    selectedChannelId: Int?,
    onChannelSelected: (LiveStream) -> Unit,
) {
    val stream = streams[index]
    // A null selectedChannelId matches only a stream whose streamId is also null.
    val selected = selectedChannelId == stream.streamId
    // Keyed on stream and callback, so recompositions reuse one click lambda and it is rebuilt
    // only when either changes.
    val onSelect = remember(stream, onChannelSelected) {
        { onChannelSelected(stream) }
    }
    FilterChip(
        selected = selected,
        onClick = onSelect,
        label = { EpgChannelName(stream = stream) },
    )
}
