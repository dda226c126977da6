package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Click handler that reports the index fixed at construction to onChannelSelected; invoked with an
 * index, it reports that one.
 */
class ChannelSelectAction(
	private val index: Int,
	private val onChannelSelected: (Int) -> Unit
) : () -> Unit, (Int) -> Unit {
    /**
     * Applies a picked channel index: it stores the index, sets the picker flag and switches playback
     * to the channel URL that selectChannel gives.
     */
    constructor(
        selectChannel: (Int) -> String?,
        channelIndex: MutableIntState,
        showPicker: MutableState<Boolean>,
        switchLiveChannel: (String?) -> Unit,
    ) : this(-1, { index ->
        // The index is stored before the switch runs.
        setChannelIndex(index, channelIndex)
        // Set to true even when selectChannel gives no URL for the index.
        setChannelPickerOpen(showPicker, true)
        // Switch to the channel at the selected index.
        val url = selectChannel(index)
        switchLiveChannel(url)
    })

	override fun invoke() {
		onChannelSelected(index)
	}

    override fun invoke(index: Int) {
        onChannelSelected(index)
    }
}
