/*
 * Runs a coroutine that jumps the list to the selected row and then may focus it. It restarts when
 * the stream list or selected index changes. It is keyed on the shouldAutoFocus State object
 * itself, so a change in that value alone does not restart it.
 */
package app.zaldebex.player.ui.channels

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

import app.zaldebex.player.data.model.LiveStream

import app.zaldebex.player.utils.requestFocusSafely

import kotlinx.coroutines.delay

/**
 * Scrolls to the selected channel and, when auto-focus is on, focuses its
 * row after a short delay.
 */
@Composable
private fun ScrollToSelectedChannel(
    streams: List<LiveStream>,
    channelListState: LazyListState,
    selectedChannelIndex: Int,
    selectedChannelFocusRequester: FocusRequester,
    shouldAutoFocus: State<Boolean>,
) {
    LaunchedEffect(streams, selectedChannelIndex, shouldAutoFocus) {
        if (streams.isEmpty()) return@LaunchedEffect
        channelListState.scrollToItem(selectedChannelIndex)
        // The pause gives the scrolled-to row time to compose before focus is requested, and
        // shouldAutoFocus is read after it, so a change during the pause still counts.
        delay(50)
        if (shouldAutoFocus.value) {
            selectedChannelFocusRequester.requestFocusSafely()
        }
    }
}
