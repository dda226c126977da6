/*
 * Shows one watch-history entry of a lazy list as a shelf card and hands that entry to the
 * callback on click. The card is highlighted when its position equals a shared selected index, and
 * focusing the card writes its position there.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.ui.main.ShelfCard
import app.zaldebex.player.ui.main.ShelfItem

// Watch history entry shown as a shelf card; focusing it marks it as the selected index.
@Composable
private fun LazyItemScope.EpgWatchHistoryItem(
    index: Int,
    items: List<WatchHistoryItem>,
    onChannelSelected: (WatchHistoryItem) -> Unit,
    selectedIndex: MutableIntState,
) {
    val item = items[index]
    // Selection is kept by position, not by entry, so if the list reorders, the highlight stays on
    // the same index. A missing image URL is passed as an empty string.
    ShelfCard(
        ShelfItem(label = item.title, imageUrl = item.imageUrl ?: ""),
        selectedIndex.intValue == index,
        true,
        false,
        true,
        null,
        onFocusSelect = {
            selectedIndex.intValue = index
        },
        onClick = { onChannelSelected(item) },
    )
}
