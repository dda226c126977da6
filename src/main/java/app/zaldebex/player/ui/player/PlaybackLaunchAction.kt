package app.zaldebex.player.ui.player

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs two coroutines inside the given scope:
 * 1. one working on [node] with [coordinates] and [function]
 * 2. one working on [node] with [request]
 * Returns the job of the second coroutine.
 */
class PlaybackLaunchAction(
    private val node: BringIntoViewResponderNode,
    private val coordinates: LayoutCoordinates,
    private val function: () -> Unit,
    private val request: Any,
) {
    fun launchAll(scope: CoroutineScope): Job {
        // This job is not returned, so cancelling the returned job leaves it running. Only
        // cancelling the scope stops both.
        scope.launch {
            updateDataStore(node, coordinates, function)
        }
        return scope.launch {
            offerToActor(node, request)
        }
    }
}
