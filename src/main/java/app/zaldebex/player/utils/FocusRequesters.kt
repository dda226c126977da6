package app.zaldebex.player.utils

import androidx.compose.ui.focus.FocusRequester

/**
 * Requests focus, doing nothing when the requester is attached to no node yet (requestFocus then
 * throws).
 */
fun FocusRequester.requestFocusSafely() {
    runCatching { requestFocus() }
}
