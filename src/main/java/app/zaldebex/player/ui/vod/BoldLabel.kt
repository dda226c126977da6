/*
 * Renders one line of bold 10sp text in the caller's color with small padding; MediaBadge draws it
 * on a rounded surface tinted with that same color at low alpha.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Bold single-line label drawn inside a MediaBadge. */
@Composable
internal fun BoldLabel(text: String, color: Color) {
    // maxLines = 1 keeps a long label to a single line instead of letting the badge grow taller.
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp),
        color = color,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
    )
}
