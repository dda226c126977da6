package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.utils.requestFocusSafely

/**
 * Reactive effect class that moves focus to the correct requester when the player
 * bar becomes visible. Call [update] from a [LaunchedEffect].
 */
class PlayerBarFocusHandler(
    private val isLive: Boolean,
    private val channelListFocusRequester: FocusRequester,
    private val playButtonFocusRequester: FocusRequester,
    private val showPlayerControls: MutableState<Boolean>,
    private val requestPlayerBarFocus: MutableState<Boolean>,
    private val showRecall: MutableState<Boolean>,
) {
    fun update() {
        // While recall is shown, the request stays pending and is handled on a later update once
        // recall hides.
        if (showPlayerControls.value && requestPlayerBarFocus.value && !showRecall.value) {
            if (isLive) channelListFocusRequester.requestFocusSafely()
            else playButtonFocusRequester.requestFocusSafely()
            // The flag is cleared only after focusing, so focus moves once per request.
            requestPlayerBarFocus.value = false
        }
    }
}
