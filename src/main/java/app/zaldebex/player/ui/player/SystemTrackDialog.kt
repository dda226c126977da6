/*
 * Shows a dialog that lists track labels for the user to pick from, or a fixed message when
 * picking is off. Each row reports its position in options through select, and the row whose
 * position equals selectedIndex is drawn in cyan. Choosing a row does not close the dialog, so the
 * caller decides whether to call dismiss. The single button and an outside dismiss request both
 * call dismiss.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun SystemTrackDialog(
    title: String,
    options: ArrayList<String>,
    selectedIndex: Int,
    enabled: Boolean,
    empty: String,
    select: (Int) -> Unit,
    dismiss: () -> Unit,
) {
    // Remembered so the same requester survives recomposition; LaunchedEffect(Unit) below asks for
    // focus once, when the button first enters composition, so remote or keyboard focus starts on
    // the button.
    val focusRequester = remember { FocusRequester() }
    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = {
            TextButton(
                onClick = dismiss,
                modifier = Modifier.focusRequester(focusRequester),
            ) {
                Text("닫기")
            }
            LaunchedEffect(Unit) { focusRequester.requestFocus() }
        },
        title = { Text(title) },
        text = {
            if (!enabled) {
                Text(
                    empty,
                    color = Color.White.copy(alpha = 0.72f),
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
                )
            } else {
                LazyColumn {
                    // index is the position in options, not a player track index, and a
                    // selectedIndex of -1 or past the end highlights no row.
                    itemsIndexed(options) { index, label ->
                        TextButton(
                            onClick = { select(index) },
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Text(
                                label,
                                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                                color = if (index == selectedIndex) Color.Cyan else Color.White,
                            )
                        }
                    }
                }
            }
        },
    )
}
