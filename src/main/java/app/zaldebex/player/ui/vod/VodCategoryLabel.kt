package app.zaldebex.player.ui.vod

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

import app.zaldebex.player.data.model.Category

/**
 * Category label: the category name on a single line.
 *
 * Variant 2 ends names that don't fit with an ellipsis.
 */
@Composable
internal fun VodCategoryLabel(
    category: Category,
    variant: Int,
) {
    // Without an overflow setting, a name longer than one line is clipped at the edge rather than
    // ending in an ellipsis.
    if (variant == 2) {
        Text(
            text = category.categoryName,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    } else {
        Text(
            text = category.categoryName,
            maxLines = 1,
        )
    }
}
