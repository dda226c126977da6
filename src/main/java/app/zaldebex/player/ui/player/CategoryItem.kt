/*
 * Draws one category row in a lazy list as a full-width, rounded, clickable surface, styled by
 * whether its index is the selected one and whether the category column is active. The label
 * itself is drawn by CategoryName, which gets the same selection flag.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.theme.SurfaceDark

@Composable
internal fun LazyItemScope.CategoryItem(
	items: List<Category>,
	index: Int,
	selectedCategoryIndex: Int,
	isMobileEdition: Boolean,
	onCategorySelected: (Category) -> Unit,
	categoryColumnActive: Boolean,
	itemPaddingH: Dp,
	itemPaddingV: Dp,
	categoryFontSize: TextUnit
) {
	// The caller must pass an index inside items, since a bad index throws here.
	val category = items[index]
	val selected = index == selectedCategoryIndex
	// The remember keys keep the focus rule and the click lambda stable across recompositions
	// until their inputs change. The row can take focus only when isMobileEdition is true.
	Surface(
		modifier = Modifier
			.fillMaxWidth()
			.focusProperties(remember(isMobileEdition) { FocusCanFocusSetter(isMobileEdition) })
			.clickable(onClick = remember(onCategorySelected, category) { { onCategorySelected(category) } }),
		shape = RoundedCornerShape(8.dp),
		color = when {
			// The selected row uses primary at 0.76 alpha while the column is active and 0.46
			// otherwise, so the selection stays visible but dimmer.
			!selected ->
				SurfaceDark.copy(alpha = 0.35f)
			else ->
				MaterialTheme.colorScheme.primary.copy(
					alpha = if (categoryColumnActive) 0.76f else 0.46f
				)
		},
		border = if (selected && categoryColumnActive) {
			// The outline appears only on the selected row of the active column.
			BorderStroke(
				width = 1.dp,
				color = MaterialTheme.colorScheme.primary
			)
		} else {
			null
		}
	) {
		CategoryName(
			category = category,
			itemPaddingH = itemPaddingH,
			itemPaddingV = itemPaddingV,
			categoryFontSize = categoryFontSize,
			selected = selected
		)
	}
}
