/*
 * Three LazyListScope extensions add one item per Category to a lazy row or column, show its name
 * and highlight the item whose categoryId matches the selected id. The chip and list variants own
 * the selection: a click writes the id into the shared selectedCategoryId state, clears the shared
 * search query and only then calls onCategoryClick. The focusable variant takes the selected id as
 * a plain value and only forwards the click, so the caller must update the selection itself.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.theme.SurfaceDark

@OptIn(ExperimentalMaterial3Api::class)
fun LazyListScope.vodCategoryChips(
    items: List<Category>,
    selectedCategoryId: MutableState<String?>,
    searchQuery: MutableState<String>,
    onCategoryClick: (Category) -> Unit
) {
    // Selection is read from selectedCategoryId.value during composition, so the write in onClick
    // recomposes the chips and moves the highlight.
    items(items) { category ->
        FilterChip(
            selected = category.categoryId == selectedCategoryId.value,
            onClick = {
                selectedCategoryId.value = category.categoryId
                searchQuery.value = ""
                onCategoryClick(category)
            },
            label = { Text(category.categoryName) }
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
fun LazyListScope.vodFocusableCategoryChips(
    items: List<Category>,
    selectedCategoryId: String?,
    focusRequester: FocusRequester,
    onCategoryClick: (Category) -> Unit
) {
    // The index is needed only to find the first chip; when items is empty no chip carries
    // focusRequester, so the caller's focus request has no target.
    itemsIndexed(items) { index, category ->
        val isSelected = category.categoryId == selectedCategoryId
        FilterChip(
            selected = isSelected,
            onClick = { onCategoryClick(category) },
            label = { Text(category.categoryName) },
            // Only the first chip receives the requested focus
            modifier = if (index == 0) Modifier.focusRequester(focusRequester) else Modifier
        )
    }
}

fun LazyListScope.vodCategoryList(
    items: List<Category>,
    selectedCategoryId: MutableState<String?>,
    searchQuery: MutableState<String>,
    onCategoryClick: (Category) -> Unit
) {
    // Same click behaviour as vodCategoryChips, drawn as a full-width rounded row instead of a
    // chip.
    items(items) { category ->
        val isSelected = category.categoryId == selectedCategoryId.value
        // The clip and the Surface shape use the same 8dp radius, so the click ripple stays inside
        // the rounded corners; the border is null, meaning none, unless the row is selected.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .clickable {
                    // The state is written before the callback, so onCategoryClick already sees
                    // the new category and an empty query.
                    selectedCategoryId.value = category.categoryId
                    // Picking a category drops any search text, so the query does not filter the
                    // newly chosen category.
                    searchQuery.value = ""
                    onCategoryClick(category)
                },
            shape = RoundedCornerShape(8.dp),
            color = if (isSelected) MaterialTheme.colorScheme.primaryContainer else SurfaceDark,
            border = if (isSelected) BorderStroke(1.dp, MaterialTheme.colorScheme.primary) else null
        ) {
            // The text colour is paired with the background colour, onPrimaryContainer on
            // primaryContainer when selected and onSurface otherwise, to keep the label readable.
            Text(
                text = category.categoryName,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                color = if (isSelected) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface
            )
        }
    }
}
