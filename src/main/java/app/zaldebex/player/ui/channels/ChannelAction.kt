/*
 * Adds one row per live stream to a lazy list, marking selection and focus by comparing each
 * channel's streamId with the given ids. Each per-row callback is wrapped in remember, keyed on
 * the outer callback and the channel, so a row keeps the same lambda across recompositions until
 * one of those changes. Only the row whose index equals selectedChannelIndex carries the shared
 * focus requester, which lets other code move focus to that row.
 */
package app.zaldebex.player.ui.channels

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream

import app.zaldebex.player.utils.requestFocusSafely

private fun LazyListScope.LiveChannelItem(
    items: List<LiveStream>,
    currentEpgMap: Map<Int, EpgProgram>,
    decodeEpgText: (String) -> String,
    selectedChannelId: Int?,
    focusedChannelId: Int?,
    onChannelFocused: (LiveStream) -> Unit,
    onChannelSelected: (LiveStream) -> Unit,
    isFavorite: (Int) -> Boolean,
    onToggleFavorite: (LiveStream) -> Unit,
    onChannelPlay: (LiveStream) -> Unit,
    actionBarFocusRequester: FocusRequester,
    streams: List<LiveStream>,
    selectedChannelIndex: Int,
    selectedChannelFocusRequester: FocusRequester,
) {
    // Rows are keyed by stream id, with 0 used when the id is null, so a row's state follows its
    // channel when the list order changes.
    itemsIndexed(items, key = { _, channel -> channel.streamId ?: 0 }) { index, channel ->
        ChannelRow(
            channel = channel,
            currentProgram = currentEpgMap[channel.streamId],
            decodeEpgText = decodeEpgText,
            isSelected = selectedChannelId != null && channel.streamId == selectedChannelId,
            hasFocus = focusedChannelId != null && channel.streamId == focusedChannelId,
            onFocused = remember(onChannelFocused, channel) { { onChannelFocused(channel) } },
            onSelect = remember(onChannelSelected, channel) { { onChannelSelected(channel) } },
            isFavorite = isFavorite(channel.streamId),
            onToggleFavorite = remember(onToggleFavorite, channel) { { onToggleFavorite(channel) } },
            onPlay = remember(onChannelPlay, channel) { { onChannelPlay(channel) } },
            onFocusActionBar = remember(actionBarFocusRequester) { { actionBarFocusRequester.requestFocusSafely() } },
            isLastItem = index == streams.size - 1,
            modifier =
                if (index == selectedChannelIndex) {
                    Modifier.focusRequester(selectedChannelFocusRequester)
                } else {
                    Modifier
                },
        )
    }
}
