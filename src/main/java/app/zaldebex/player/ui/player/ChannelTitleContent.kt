/*
 * Draws a column with the current channel title in semi-bold and, below a 16 dp gap, a button
 * whose click runs a SeekConfirmAction built from the shared channel, pending-change, title,
 * position, duration and player state.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer

/**
 * Holds the state holders rather than their values, so each composition and each click reads
 * whatever they contain at that moment.
 */
class ChannelTitleContent(
    private val channelIndex: MutableIntState,
    private val pendingChange: MutableState<Any?>,
    private val channelTitle: MutableState<String?>,
    private val positionMs: ParcelableSnapshotMutableLongState,
    private val durationMs: ParcelableSnapshotMutableLongState,
    private val player: ExoPlayer,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // channelTitle must already hold a title when this content is composed; a null value
        // throws a NullPointerException here.
        Text(
            text = channelTitle.value!!,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.height(16.dp))
        // The keys are the holders and the player, not their values, so the same action instance
        // survives recompositions and still reads fresh values when the button is clicked.
        val onClick = remember(channelIndex, positionMs, player, durationMs, pendingChange) {
            SeekConfirmAction(channelIndex, channelTitle, pendingChange, positionMs, durationMs, player)
        }
        Button(
            onClick = onClick,
            content = remoteSeekButtonContent,
        )
    }
}
