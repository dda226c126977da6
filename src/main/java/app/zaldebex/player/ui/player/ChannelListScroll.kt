package app.zaldebex.player.ui.player

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

// Scrolls the channel list to the selected channel when the index is within the list.
internal class ChannelListScroll(
	private val selectedIndex: Int,
	private val channelNames: List<String>,
	private val channelListState: LazyListState
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		// Skips scrolling for an index outside the list, such as -1 or any index when the list is
		// empty.
		if (selectedIndex in channelNames.indices) {
			channelListState.animateScrollToItem(selectedIndex)
		}
	}
}
