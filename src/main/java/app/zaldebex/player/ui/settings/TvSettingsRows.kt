package app.zaldebex.player.ui.settings

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned

/**
 * Allows a [tvSettingsRow] modifier attached to a leaf to look up whether this row's
 * key is the current cursor of the focused pane without each leaf having to wrap its
 * content. The default is `null`, in which case [tvSettingsRow] returns the receiver
 * unchanged.
 */
internal val LocalTvSettingsRows = staticCompositionLocalOf<TvSettingsRows?> { null }

/**
 * Modifier chain that:
 *  - registers the row's click action under [cursorKey] with the rows from
 *    [LocalTvSettingsRows] (no-op when none is provided),
 *  - scrolls the row into view when the focused pane's cursor lands on it,
 *  - reports the row's position on every layout.
 */
@Composable
internal fun Modifier.tvSettingsRow(
    cursorKey: String,
    onClick: () -> Unit,
): Modifier {
    val rows = LocalTvSettingsRows.current ?: return this
    val bringIntoView = remember { BringIntoViewRequester() }
    // The registered action calls the latest onClick without registering again on every
    // recomposition.
    val currentOnClick by rememberUpdatedState(onClick)
    // If cursorKey changes, the old key is unregistered before the new one is registered.
    DisposableEffect(cursorKey) {
        rows.registerClick(cursorKey) { currentOnClick() }
        onDispose { rows.unregisterClick(cursorKey) }
    }
    val isFocused = rows.focused && rows.cursor == cursorKey
    // Keyed on isFocused, so the row scrolls when the cursor arrives, not on every recomposition,
    // and scrolls again on each return.
    LaunchedEffect(isFocused) {
        if (isFocused) {
            bringIntoView.bringIntoView()
        }
    }
    // Bounds are in window coordinates and are reported after every layout pass.
    return this
        .onGloballyPositioned { coordinates ->
            rows.updateBounds(cursorKey, coordinates.boundsInWindow())
        }
        .bringIntoViewRequester(bringIntoView)
}
