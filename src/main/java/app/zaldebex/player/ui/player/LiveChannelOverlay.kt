/*
 * Runs three effects that keep the category highlight, the channel index and the channel list
 * scroll in step with incoming data, then draws the two lists side by side. The two index states
 * belong to the caller: the effects write them, and both lists read them to mark the selected row.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.zaldebex.player.data.model.Category

/**
 * The live channel list over the picture: the groups and categories on the left, the loaded
 * channels on the right (name, programme on air, favourite star). A category picked loads its
 * channels; a channel picked plays. Sizes follow the overlay text scale setting.
 */
@Composable
internal fun LiveChannelOverlay(
    modifier: Modifier,
    categories: List<Category>,
    selectedCategoryId: String?,
    channelNames: List<String>,
    programTitles: List<String?>,
    favoriteFlags: List<Boolean>,
    selectedChannelIndex: MutableIntState,
    selectedCategoryIndex: MutableIntState,
    textScale: Float,
    onCategorySelect: (Category) -> Unit,
    onChannelSelect: (Int) -> Unit,
) {
    // Re-runs whenever the category list or the selected id changes; a null id is passed as an
    // empty string.
    LaunchedEffect(categories, selectedCategoryId) {
        SyncLiveCategoryIndex(categories, selectedCategoryId ?: "", selectedCategoryIndex)()
    }
    LaunchedEffect(channelNames) {
        // Keyed on channelNames only, so a change of the selected index alone does not re-run it.
        ClampLiveChannelIndex(channelNames, selectedChannelIndex, ::setChannelIndex)()
    }
    val channelListState = rememberLazyListState()
    // Keyed on both the index and the list, so the scroll follows a new selection and a reloaded
    // list. It runs in the effect's coroutine scope, passed as this, which is cancelled when a key
    // changes.
    LaunchedEffect(selectedChannelIndex.intValue, channelNames) {
        ChannelListScroll(selectedChannelIndex.intValue, channelNames, channelListState)(this)
    }
    Row(
        modifier = modifier.background(Color.Black.copy(alpha = 0.72f)).padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Weights 0.4 and 0.6 split the width left after the 12 dp padding and the 12 dp gap in a
        // 2:3 ratio.
        LazyColumn(
            modifier = Modifier.weight(0.4f).fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Each category row gets the whole list, its own index and the selected index, so the
            // highlight follows selectedCategoryIndex rather than selectedCategoryId.
            items(categories.size) { index ->
                CategoryItem(
                    categories, index, selectedCategoryIndex.intValue, true, onCategorySelect, false,
                    12.dp, 10.dp, (15 * textScale).sp,
                )
            }
        }
        LazyColumn(
            modifier = Modifier.weight(0.6f).fillMaxHeight(),
            state = channelListState,
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Text sizes scale from bases of 15, 16 and 13 sp; with textScale 1.2 they become 18,
            // 19.2 and 15.6 sp.
            items(channelNames.size) { index ->
                val row = LiveChannelItem(
                    channelNames, selectedChannelIndex.intValue, favoriteFlags, programTitles, true,
                    onChannelSelect,
                    false, 12f, 10f, (15 * textScale).sp, (16 * textScale).sp, (13 * textScale).sp,
                )
                // The row object is built for each item and then applied to its index; it is not
                // remembered, so every recomposition builds it again.
                with(row) { invoke(index) }
            }
        }
    }
}
