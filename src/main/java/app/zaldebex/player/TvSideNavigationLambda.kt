/*
 * Two suspending function objects wrap one-shot side effects as suspend (CoroutineScope) -> Unit
 * values, and neither uses the scope it receives. The first moves focus to the selected screen's
 * navigation entry when initial focus is requested. The second sends the player's position and
 * duration to a callback unless it is told to skip or updates are suspended.
 */
package app.zaldebex.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope

class TvSideNavigationLambda(
    private val requestInitialFocus: Boolean,
    private val selectedScreen: Screen,
    private val homeNavigationFocusRequester: FocusRequester,
    private val navigationFocusRequesters: Map<Screen, FocusRequester>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (requestInitialFocus) {
            // Home uses its own requester. Any other screen must be a key in the map, because
            // getValue throws NoSuchElementException when it is missing.
            if (selectedScreen == Home) {
                requestFocusSafely(homeNavigationFocusRequester)
            } else {
                val navigationRequester =
                    navigationFocusRequesters.getValue(selectedScreen)
                requestFocusSafely(navigationRequester)
            }
        }
    }
}

class PlayerPositionLambda(
    private val skipUpdate: Boolean,
    private val onCurrentPositionChange: (Long, Long) -> Unit,
    private val player: ExoPlayer,
    private val updateSuspended: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Reports the playback position (never negative) together with the duration
        if (!skipUpdate && !updateSuspended.value) {
            // updateSuspended is read on every invocation, so changing it only affects later
            // calls. The duration is passed on exactly as the player reports it, with no clamping.
            onCurrentPositionChange(
                player.currentPosition.coerceAtLeast(0L),
                player.duration
            )
        }
    }
}
