package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import app.zaldebex.player.data.model.Category

/** Centre button: live → opens the menu, enters the focused category, closes the
 *  channel picker or switches to the selected channel (to the URL currentColor gives for it,
 *  through switchLiveChannel); otherwise → pause/play. */
class PlayerToggleAction(
    private val inLiveMode: Boolean,
    private val impl: ExoPlayer,
    private val list: () -> Unit,
    private val showMenu: MutableState<Boolean>,
    private val checkedItemPosition: MutableIntState,
    private val receiver: State<List<*>>,
    private val saveableStateHolder: MutableState<Boolean>,
    private val receiver2: MutableState<Boolean>,
    private val content: MutableState<Boolean>,
    private val receiver3: State<List<*>>,
    private val selectedIndex: MutableIntState,
    private val value: State<(Category) -> Unit>,
    private val currentColor: State<(Int) -> String?>,
    private val switchLiveChannel: (String?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (inLiveMode) {
            if (!showMenu.value) {
                // Open the menu, keeping the current index only if it is still in range.
                val index = checkedItemPosition.intValue.takeIf { it >= 0 && it < receiver.value.size }
                // A stale index falls back to the first entry; for example, 5 with 3 items opens
                // at 0.
                setChannelIndex(index ?: 0, checkedItemPosition)
                setCategoryPickerOpen(saveableStateHolder, false)
                setChannelPickerOpen(receiver2, false)
                showMenu.value = true
                // Opening the menu and clearing content happen together.
                content.value = false
            } else if (isCategoryPickerOpen(saveableStateHolder)) {
                // Enter the focused category.
                val category = receiver3.value.getOrNull(selectedIndex.intValue) as Category?
                if (category != null) {
                    // A missing category leaves the menu and both flags unchanged.
                    value.value.invoke(category)
                    // The position is reset to 0 before the picker flags change.
                    setChannelIndex(0, checkedItemPosition)
                    saveableStateHolder.value = false
                    setChannelPickerOpen(receiver2, false)
                }
            } else if (receiver2.value) {
                // This closes the menu and the channel picker in one press.
                showMenu.value = false
                content.value = true
                receiver2.value = false
            } else {
                val name = currentColor.value.invoke(checkedItemPosition.intValue)
                switchLiveChannel(name)
                // The flag is only true when a name was found for the position.
                receiver2.value = name != null
            }
        } else {
            // isPlaying is false while buffering, so a press then sets playWhenReady to true
            // instead of pausing.
            if (impl.isPlaying) {
                // list() runs before either change to playWhenReady.
                list()
                impl.playWhenReady = false
            } else {
                list()
                impl.playWhenReady = true
            }
        }
    }
}
