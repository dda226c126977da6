package app.zaldebex.player.ui.vod

import androidx.compose.runtime.MutableState

import app.zaldebex.player.data.model.Category

import kotlinx.coroutines.CoroutineScope

/** Default category selection: keeps the current selection if it is still in [categories],
 *  otherwise picks a category and invokes [onCategoryClick]. Variant 1 picks the first
 *  category and passes the category itself; the other variants pick "-2" if present, else
 *  the first category, and pass its id. */
internal class VodCategorySelectEffect(
    private val categories: List<Category>,
    private val onCategoryClick: (Nothing) -> Unit,
    private val selectedCategoryId: MutableState<String?>,
    private val variant: Int,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        // With an empty list nothing is selected and the callback is never called.
        if (categories.isNotEmpty()) {
            // Keep the current selection if it's still valid
            if (categories.any { it.categoryId == selectedCategoryId.value }) {
                return
            }
            // The callback's parameter type is Nothing, so it is cast to accept whichever argument
            // the variant passes: the Category here, the id below.
            val onClick = onCategoryClick as (Any?) -> Unit
            if (variant == 1) {
                val firstCategory = categories.first()
                selectedCategoryId.value = firstCategory.categoryId
                onClick(firstCategory)
                return
            }
            // Try "-2" first, then first category
            val defaultCategory =
                categories.find { it.categoryId == "-2" }
                    ?: categories.first()
            // The selection is written before the callback runs, and only when the previous
            // selection is no longer in the list.
            selectedCategoryId.value = defaultCategory.categoryId
            onClick(defaultCategory.categoryId)
        }
    }
}
