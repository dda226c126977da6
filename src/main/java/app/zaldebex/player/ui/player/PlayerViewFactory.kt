package app.zaldebex.player.ui.player

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.zaldebex.player.ui.QuickMenu
import app.zaldebex.player.ui.player.model.PlayerMediaInfo

/** Creates the [PlayerView] without its controller and wires its touch and key listeners.
 *  Focus is only requested while the quick menu is closed. */
class PlayerViewFactory(
    private val impl: ExoPlayer,
    private val resizeValue: MutableIntState,
    private val playerViewHolder: MutableState<PlayerView?>,
    private val isLive: Boolean,
    private val onTap: () -> Unit,
    private val liveMode: MutableState<Boolean>,
    private val goBack: () -> Unit,
    private val onSettingsClick: () -> Unit,
    private val seekBack: () -> Unit,
    private val seekForward: () -> Unit,
    private val seekToChannelUp: (String) -> String,
    private val seekToChannelDown: (String) -> String,
    private val seekToChannel: MutableState<Boolean>,
    private val isPlaying: MutableState<Boolean>,
    private val menuState: MutableState<Boolean>,
    private val overlayState: State<(Int) -> Unit>,
    private val showOverlay: State<List<String>>,
    private val selectedIndex: MutableIntState,
    private val onKeyInput: (Long) -> Unit,
    private val pendingToggle: State<List<String>>,
    private val checkedItemPosition: MutableIntState,
    private val value: MutableState<String>,
    private val value2: MutableState<LiveZapPreviewState?>,
    private val currentProgram: State<PlayerMediaInfo?>,
    private val value3: MutableLongState,
    private val value4: MutableIntState,
    private val value5: MutableLongState,
    private val currentIndex: MutableState<String?>,
    private val value6: MutableState<Int>,
    private val value7: MutableState<Boolean>,
    private val value8: MutableState<Boolean>,
    private val panelOverlay: MutableState<Boolean> = mutableStateOf(false),
    private val recallKeyCode: Int,
    private val showRecall: MutableState<Boolean>,
) : (Context) -> PlayerView {
    override fun invoke(context: Context): PlayerView {
        val view = PlayerView(context)
        view.player = this.impl
        // With no controller, touches and keys reach only the listeners set below.
        view.useController = false
        // The last frame stays on screen when the player is reset, instead of blanking.
        view.setKeepContentOnPlayerReset(true)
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
        view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        view.setOnTouchListener(PlayerTouchListener(this.isLive, view, this.onTap, this.liveMode))
        view.setOnKeyListener(PlayerKeyListener(this.isLive, this.goBack, this.onSettingsClick, this.seekBack, this.seekForward, this.impl, this.seekToChannelUp, this.seekToChannelDown, this.seekToChannel, this.isPlaying, this.liveMode, this.menuState, this.overlayState, this.showOverlay, this.selectedIndex, this.panelOverlay, this.onKeyInput, this.pendingToggle, this.checkedItemPosition, this.value, this.value2, this.currentProgram, this.value3, this.value4, this.value5, this.currentIndex, this.value6, this.value7, this.value8, this.recallKeyCode, this.showRecall))
        return view
    }
}
