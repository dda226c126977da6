/*
 * Returns a lazy-list item lambda that draws a CategoryShelf with a fixed title and circular
 * avatars. The categories, their counts and the id-based click handler are passed through
 * unchanged.
 */
package app.zaldebex.player.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.zaldebex.player.data.model.Category

fun CategoryShelfItem(
    categories: List<Category>,
    categoryCounts: Map<String, Int>,
    onCategoryClick: (String) -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    CategoryShelf(
        categories = categories,
        categoryCounts = categoryCounts,
        title = "CATÉGORIES LIVE TV FAVORITES",
        useCircularAvatars = true,
        onCategoryClick = onCategoryClick
    )
}
