/*
 * Builds a key handler for the channel list that turns colour, info and digit remote keys into
 * calls and writes on shared state. The lambda is remembered only against groups and the three
 * callbacks, but it reads selectedChannel, showProgramInfo and typedChannelNumber through
 * MutableState when each event arrives, so it always sees their current values.
 */
package app.zaldebex.player.ui.channels

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream

import app.zaldebex.player.utils.requestFocusSafely

/**
 * TV remote shortcuts on the channel list. Returns true when the event was
 * consumed; only the first key-down of a press is handled.
 */
@Composable
private fun rememberChannelKeyHandler(
    groups: List<Category>,
    mobileGroupFocusRequester: FocusRequester,
    selectedChannel: MutableState<LiveStream?>,
    showProgramInfo: MutableState<Boolean>,
    typedChannelNumber: MutableState<String>,
    onGuideClick: (LiveStream) -> Unit,
    onCatchupClick: (LiveStream) -> Unit,
    onToggleFavorite: (LiveStream) -> Unit,
): (KeyEvent) -> Boolean =
    remember(groups, onGuideClick, onCatchupClick, onToggleFavorite) {
        { keyEvent ->
            val native = keyEvent.nativeKeyEvent
            // Key-up events and auto-repeats from a held key fall through to false, so holding a
            // digit adds only one digit.
            val isDown = native.action == android.view.KeyEvent.ACTION_DOWN && native.repeatCount == 0
            if (isDown) {
                when (native.keyCode) {
                    // Red moves focus to the group tabs.
                    android.view.KeyEvent.KEYCODE_PROG_RED -> {
                        // Red is consumed even when there are no groups, so the press does not
                        // reach other handlers.
                        if (groups.isNotEmpty()) mobileGroupFocusRequester.requestFocusSafely()
                        true
                    }
                    // Colour keys: green = guide, yellow = catchup archive, blue = favorite.
                    android.view.KeyEvent.KEYCODE_PROG_GREEN -> {
                        selectedChannel.value?.let(onGuideClick)
                        true
                    }
                    android.view.KeyEvent.KEYCODE_PROG_BLUE -> {
                        selectedChannel.value?.let(onToggleFavorite)
                        true
                    }
                    // Yellow is consumed only when a channel is selected and its tvArchive is
                    // above 0, with null counted as 0; in any other case the chain yields null and
                    // the handler returns false.
                    android.view.KeyEvent.KEYCODE_PROG_YELLOW ->
                        selectedChannel.value
                            ?.takeIf { (it.tvArchive ?: 0) > 0 }
                            ?.let(onCatchupClick) != null
                    // Info opens the program info.
                    android.view.KeyEvent.KEYCODE_INFO -> {
                        showProgramInfo.value = true
                        true
                    }
                    // Digits accumulate the typed channel number, keeping the last four.
                    in android.view.KeyEvent.KEYCODE_0..android.view.KeyEvent.KEYCODE_9 -> {
                        val digit = native.keyCode - android.view.KeyEvent.KEYCODE_0
                        // Example: with "1234" already typed, pressing 5 gives "12345", and
                        // takeLast keeps "2345".
                        val updated = (typedChannelNumber.value + digit).takeLast(4)
                        typedChannelNumber.value = updated
                        true
                    }
                    else -> false
                }
            } else {
                false
            }
        }
    }
