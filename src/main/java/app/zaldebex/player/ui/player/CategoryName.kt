/*
 * Shows a category's name as padded text, limited to two lines with an ellipsis, using titleMedium
 * at the caller's font size.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import app.zaldebex.player.data.model.Category

@Composable
internal fun CategoryName(
	category: Category,
	itemPaddingH: Dp,
	itemPaddingV: Dp,
	categoryFontSize: TextUnit,
	selected: Boolean
) {
	// The selected category is bold and the others medium weight. No color is passed here, so the
	// text color is not chosen by this function.
	Text(
		text = category.categoryName,
		modifier = Modifier.padding(horizontal = itemPaddingH, vertical = itemPaddingV),
		fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
		overflow = TextOverflow.Ellipsis,
		maxLines = 2,
		style = MaterialTheme.typography.titleMedium.copy(
			fontSize = categoryFontSize
		)
	)
}
