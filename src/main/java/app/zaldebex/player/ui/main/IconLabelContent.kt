/*
 * Draws an icon with a small label, side by side or with the label centred under the icon, as
 * fixed once by inRow. The layout lives in a composable RowScope lambda, and invoke hands the
 * caller's scope, composer and changed flags straight to it, so an instance can stand wherever
 * such row content is expected.
 */
package app.zaldebex.player.ui.main

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/* ktlint-disable */
// @formatter:off

internal class IconLabelContent(
    private val inRow: Boolean,
    private val icon: ImageVector,
    private val label: String,
) : Function3<RowScope, Composer, Int, Unit> {
    // Icon with its label beside it (row) or centred below it (column)
    private val content: @Composable RowScope.() -> Unit = {
        if (inRow) {
            // Both children share one vertical centre line, so the 16dp icon sits level with the
            // single line of text.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(6.dp))
                // One line with Clip cuts an overlong label at the edge, with no wrapping and no
                // ellipsis.
                Text(
                    label,
                    overflow = TextOverflow.Clip,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        } else {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Stacked, the icon is larger (20dp against 16dp) and the gap to the label is only
                // 2dp.
                Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp))
                Spacer(Modifier.height(2.dp))
                // No maxLines here, so a long label wraps onto further lines, each one centred.
                Text(
                    label,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }

    /**
     * The scope reaches the Row or Column unchanged, and the lambda sees exactly the changed flags
     * passed in.
     */
    override fun invoke(
        scope: RowScope,
        composer: Composer,
        changed: Int,
    ) {
        // A composable lambda runs as a function of its receiver, the composer and the changed flags
        @Suppress("UNCHECKED_CAST")
        (content as Function3<RowScope, Composer, Int, Unit>).invoke(scope, composer, changed)
    }
}
