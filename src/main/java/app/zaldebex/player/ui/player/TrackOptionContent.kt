/*
 * Draws one audio or subtitle choice as two centred lines: a language and title line, bold and in
 * the container colour when selected, and a dimmed small line with the codec, plus the channel
 * count for audio tracks.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.media3.common.C
import androidx.media3.common.Format

/**
 * Content for a track option button (audio or subtitle).
 */
class TrackOptionContent(
    private val format: Format,
    private val index: Int,
    private val selected: Boolean,
    private val trackType: Int
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // A missing language shows as Und, and a missing label falls back to a one-based
            // number, so index 0 reads Piste 1.
            val langLabel = format.language ?: "Und"
            val title = format.label ?: "Piste ${index + 1}"
            Text(
                text = "$langLabel: $title",
                color = if (selected) MaterialTheme.colorScheme.onPrimaryContainer
                    else MaterialTheme.colorScheme.onSurface,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
            )

            // The codec is the MIME subtype; for example audio/ac3 with 6 channels on an audio
            // track gives ac3 | 6 ch.
            val codec = format.sampleMimeType?.substringAfter("/") ?: "Unknown"
            // An audio track also shows its channel count.
            val detail = if (trackType == C.TRACK_TYPE_AUDIO) {
                "$codec | ${format.channelCount} ch"
            } else {
                // Other track types show only the codec and never the channel count.
                codec
            }
            Text(
                text = detail,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            )
        }
    }
}
