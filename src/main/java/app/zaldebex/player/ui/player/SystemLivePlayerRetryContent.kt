/*
 * Draws the error panel for failed live playback: the error message, a line saying what happens
 * next, and buttons to retry or close. The status line reads shared Compose state. The buttons
 * pass that state to retryAction and dismissAction, and remember keeps both actions across
 * recompositions. The class is itself a composable lambda, so callers invoke it as content.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class SystemLivePlayerRetryContent(
    private val pending: State<*>,
    private val connectionOk: State<Boolean>,
    private val reconnectCount: MutableIntState,
    private val canRetry: State<Boolean>,
    private val reconnectRequest: MutableIntState,
    private val message: String,
    private val closeRequests: MutableIntState
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        Column(
            Modifier.padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                message,
                color = MaterialTheme.colorScheme.error,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(6.dp))
            // The cases are tested in order. No network comes first, then a format that cannot be
            // retried, then the remaining budget of three attempts.
            val text = when {
                !connectionOk.value -> "Reconnexion après le retour du réseau"
                !canRetry.value -> "Pas de nouvelle tentative pour ce format"
                // The shown delay doubles with each attempt. For example, reconnectCount 1 gives
                // 4000 ms, shown as Reconnexion 2/3 dans 4 s, and a count of 2 shows 8 s.
                reconnectCount.intValue < 3 -> "Reconnexion ${reconnectCount.intValue + 1}/3 dans ${
                    when (reconnectCount.intValue) {
                        0 -> 2000L
                        1 -> 4000L
                        else -> 8000L
                    } / 1000L
                } s"
                else -> "OK pour choisir une autre chaîne"
            }
            Text(
                text,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // This is rebuilt only when the reconnectCount or pending objects change, not their
            // values. canRetry and reconnectRequest stay bound from the first build.
            val retry = remember(reconnectCount, pending) {
                retryAction(reconnectCount, canRetry, pending, reconnectRequest)
            }
            TextButton(onClick = retry) { retryLabel() }
            // There is no key, so the closeRequests object captured first stays bound for the
            // composable's lifetime.
            val closeErrorDialog = remember {
                dismissAction(closeRequests)
            }
            TextButton(onClick = closeErrorDialog) { closeLabel() }
        }
    }
}
