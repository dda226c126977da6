package app.zaldebex.player.ui.epg

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import app.zaldebex.player.data.model.LiveStream

/** Channel name on a single line, ellipsized when too long. */
@Composable
internal fun EpgChannelName(stream: LiveStream) {
    // One line with an ellipsis, so a long name never wraps and grows the chip.
    Text(
        text = stream.name,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
