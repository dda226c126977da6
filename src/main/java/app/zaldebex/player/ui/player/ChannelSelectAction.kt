package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.media3.exoplayer.ExoPlayer

/**
 * Applies a picked channel index: it stores the index, sets the picker flag and switches playback.
 */
class ChannelSelectAction(
    private val nameAt: (Int) -> String?,
    private val channelIndex: MutableIntState,
    private val showPicker: MutableState<Boolean>,
    private val channelTitle: MutableState<Any?>,
    private val liveLabel: MutableState<Any?>,
    private val positionState: ParcelableSnapshotMutableLongState,
    private val channelSlot: MutableIntState,
    private val durationState: ParcelableSnapshotMutableLongState,
    private val loadingState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val player: ExoPlayer,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // The index is stored before the switch runs.
        setIndex(index, channelIndex)
        // Set to true even when nameAt finds no name for the index.
        setChannelPickerOpen(showPicker, true)
        // Switch to the channel at the selected index.
        val name = nameAt(index)
        switchLiveChannel(channelTitle, liveLabel, positionState, channelSlot, durationState, loadingState, errorState, player, name)
    }
}
