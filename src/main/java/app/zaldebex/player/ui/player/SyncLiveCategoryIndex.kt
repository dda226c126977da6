/*
 * Keeps the selected category index in step with the selected category id. A matching id always
 * sets the index. Without a match, a valid index is kept and an invalid one becomes 0. For
 * example, an index of 5 with three categories and no match becomes 0. With an empty list, the
 * index is still set to 0.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableIntState
import app.zaldebex.player.data.model.Category

/** Selects the category with the given id, or resets an out-of-range index to 0. */
internal class SyncLiveCategoryIndex(
    private val liveChannelCategories: List<Category>,
    private val selectedLiveCategoryId: String,
    private val selectedLiveCategoryIndex: MutableIntState
) {
    suspend operator fun invoke() {
        val matchIndex =
            liveChannelCategories.indexOfFirst { it.categoryId == selectedLiveCategoryId }
        when {
            matchIndex >= 0 -> selectedLiveCategoryIndex.intValue = matchIndex
            selectedLiveCategoryIndex.intValue !in liveChannelCategories.indices ->
                selectedLiveCategoryIndex.intValue = 0
        }
    }
}
