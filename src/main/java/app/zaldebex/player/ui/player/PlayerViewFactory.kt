package app.zaldebex.player.ui.player

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.zaldebex.player.ui.QuickMenu

/** Creates the [PlayerView] without its controller and wires its touch and key listeners.
 *  Focus is only requested while the quick menu is closed. */
class PlayerViewFactory(
    private val impl: ExoPlayer,
    private val resizeValue: MutableIntState,
    private val playerViewHolder: MutableState<PlayerView?>,
    private val isLive: Boolean,
    private val onTap: () -> Unit,
    private val liveMode: MutableState<Any?>,
    private val goBack: () -> Unit,
    private val onSettingsClick: () -> Unit,
    private val seekBack: Long,
    private val seekForward: () -> Unit,
    private val seekToChannelUp: (Any?) -> Unit,
    private val seekToChannelDown: (Any?) -> Unit,
    private val seekToChannel: MutableState<Any?>,
    private val localContext: State<Any?>,
    private val localConfiguration: State<Any?>,
    private val isPlaying: MutableState<Any?>,
    private val isBuffering: MutableState<Any?>,
    private val menuState: MutableState<Any?>,
    private val overlayState: State<Any?>,
    private val showOverlay: State<Any?>,
    private val selectedIndex: MutableIntState,
    private val lateinit: MutableState<Any?>,
    private val onKeyInput: (Any?) -> Unit,
    private val pendingToggle: State<Any?>,
    private val checkedItemPosition: MutableIntState,
    private val value: MutableState<Any?>,
    private val value2: MutableState<Any?>,
    private val currentProgram: State<Any?>,
    private val value3: ParcelableSnapshotMutableLongState,
    private val value4: MutableIntState,
    private val value5: ParcelableSnapshotMutableLongState,
    private val currentIndex: MutableState<Any?>,
    private val value6: MutableState<Any?>,
    private val value7: MutableState<Any?>,
    private val value8: MutableState<Any?>,
) : (Context) -> PlayerView {
    override fun invoke(context: Context): PlayerView {
        val view = PlayerView(context)
        view.player = this.impl
        // With no controller, touches and keys reach only the listeners set below.
        view.useController = false
        // The last frame stays on screen when the player is reset, instead of blanking.
        view.keepContentOnPlayerReset = true
        // Read once when the view is created, so later changes to resizeValue are not applied by
        // this factory.
        view.resizeMode = this.resizeValue.intValue
        // Published before focus and listeners are set, so holders see the view as soon as it
        // exists.
        this.playerViewHolder.value = view
        view.isFocusable = true
        // Focusable in touch mode lets the key listener receive input after touches.
        view.isFocusableInTouchMode = true
        view.isClickable = true
        // QuickMenu.isOpen must hold a Boolean, or the cast throws. When the menu is open, the
        // player does not take focus from it.
        if (!(QuickMenu.isOpen.value as Boolean)) view.requestFocus()
        // -1 is MATCH_PARENT for both width and height.
        view.layoutParams = FrameLayout.LayoutParams(-1, -1)
        view.setOnTouchListener(PlayerTouchListener(this.isLive, view, this.onTap, this.liveMode))
        view.setOnKeyListener(PlayerKeyListener(this.isLive, this.goBack, this.onSettingsClick, this.seekBack, this.seekForward, this.onTap, this.impl, this.seekToChannelUp, this.seekToChannelDown, this.seekToChannel, this.localContext, this.localConfiguration, this.isPlaying, this.isBuffering, this.liveMode, this.menuState, this.overlayState, this.showOverlay, this.selectedIndex, this.lateinit, this.onKeyInput, this.pendingToggle, this.checkedItemPosition, this.value, this.value2, this.currentProgram, this.value3, this.value4, this.value5, this.currentIndex, this.value6, this.value7, this.value8))
        return view
    }
}
