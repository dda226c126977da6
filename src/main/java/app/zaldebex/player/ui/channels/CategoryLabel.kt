/*
 * Renders one category name as a single-line label, switching to the primary colour and bold
 * weight when the group is selected and to the plain surface text colour otherwise, with long
 * names cut off by an ellipsis.
 */
package app.zaldebex.player.ui.channels

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.zaldebex.player.data.model.Category

@Composable
private fun CategoryLabel(group: Category, selected: Boolean) {
    Text(
        text = group.categoryName,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 9.dp),
        style = MaterialTheme.typography.labelLarge,
        color =
            if (selected) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.onSurface
            },
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
