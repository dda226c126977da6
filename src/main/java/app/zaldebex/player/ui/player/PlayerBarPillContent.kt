/*
 * Holds the icon, label, focus requester, click and long-click callbacks and remote key for one
 * PlayerBarPill, and passes them unchanged to PlayerBarPill whenever this composable function
 * object is invoked.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Recomposes [PlayerBarPill] with its captured arguments.
 */
class PlayerBarPillContent(
    private val icon: ImageVector,
    private val label: String,
    private val focusRequester: FocusRequester,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val key: RemoteKey,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PlayerBarPill(
            icon,
            label,
            focusRequester,
            onClick,
            onLongClick,
            key,
        )
    }
}
