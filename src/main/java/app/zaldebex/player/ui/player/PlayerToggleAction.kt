package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import app.zaldebex.player.data.model.Category

/** Centre button: live → opens the menu, enters the focused category, closes the
 *  channel picker or switches to the selected channel (to the URL selectChannel gives for it,
 *  through switchLiveChannel); otherwise → pause/play. */
class PlayerToggleAction(
    private val inLiveMode: Boolean,
    private val player: ExoPlayer,
    private val showControls: () -> Unit,
    private val showMenu: MutableState<Boolean>,
    private val channelIndex: MutableIntState,
    private val channelNames: State<List<*>>,
    private val categoryPickerOpen: MutableState<Boolean>,
    private val channelPickerOpen: MutableState<Boolean>,
    private val showPlayerControls: MutableState<Boolean>,
    private val categories: State<List<*>>,
    private val categoryIndex: MutableIntState,
    private val onCategorySelect: State<(Category) -> Unit>,
    private val selectChannel: State<(Int) -> String?>,
    private val switchLiveChannel: (String?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (inLiveMode) {
            if (!showMenu.value) {
                // Open the menu, keeping the current index only if it is still in range.
                val index = channelIndex.intValue.takeIf { it >= 0 && it < channelNames.value.size }
                // A stale index falls back to the first entry; for example, 5 with 3 items opens
                // at 0.
                setChannelIndex(index ?: 0, channelIndex)
                setCategoryPickerOpen(categoryPickerOpen, false)
                setChannelPickerOpen(channelPickerOpen, false)
                showMenu.value = true
                // Opening the menu and hiding the player bar happen together.
                showPlayerControls.value = false
            } else if (isCategoryPickerOpen(categoryPickerOpen)) {
                // Enter the focused category.
                val category = categories.value.getOrNull(categoryIndex.intValue) as Category?
                if (category != null) {
                    // A missing category leaves the menu and both flags unchanged.
                    onCategorySelect.value.invoke(category)
                    // The position is reset to 0 before the picker flags change.
                    setChannelIndex(0, channelIndex)
                    categoryPickerOpen.value = false
                    setChannelPickerOpen(channelPickerOpen, false)
                }
            } else if (channelPickerOpen.value) {
                // This closes the menu and the channel picker in one press.
                showMenu.value = false
                showPlayerControls.value = true
                channelPickerOpen.value = false
            } else {
                val url = selectChannel.value.invoke(channelIndex.intValue)
                switchLiveChannel(url)
                // The flag is only true when a URL was found for the position.
                channelPickerOpen.value = url != null
            }
        } else {
            // isPlaying is false while buffering, so a press then sets playWhenReady to true
            // instead of pausing.
            if (player.isPlaying) {
                // showControls() runs before either change to playWhenReady.
                showControls()
                player.playWhenReady = false
            } else {
                showControls()
                player.playWhenReady = true
            }
        }
    }
}
