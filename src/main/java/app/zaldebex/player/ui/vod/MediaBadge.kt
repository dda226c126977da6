package app.zaldebex.player.ui.vod

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Small tinted badge whose label is drawn in the given color. */
@Suppress("ModifierRequired")
@Composable
internal fun MediaBadge(text: String, color: Color) {
    // The background is the label color at 15% alpha, so the tint always matches the text color
    // whatever color is passed in.
    Surface(shape = RoundedCornerShape(4.dp), color = color.copy(alpha = 0.15f)) {
        BoldLabel(text, color)
    }
}
