/*
 * Builds the PlayerView that shows the ExoPlayer output from a Context. It binds the player, turns
 * off the built-in controller, publishes the view through playerViewHolder and sizes it to fill
 * its parent. Touch input goes to a PlayerTouchListener and key input to a PlayerKeyListener. Most
 * constructor parameters are forwarded unchanged to the key listener, which thereby shares the
 * channel, favourite, zap, panel and recall state held by the caller.
 */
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
    private val player: ExoPlayer,
    private val resizeMode: MutableIntState,
    private val playerViewHolder: MutableState<PlayerView?>,
    private val isLive: Boolean,
    private val onTap: () -> Unit,
    private val isPanelVisible: MutableState<Boolean>,
    private val onInfo: () -> Unit,
    private val onDirectionHold: () -> Unit,
    private val onCenterClick: () -> Unit,
    private val onInteraction: () -> Unit,
    private val nextChannelKey: (String) -> String,
    private val previousChannelKey: (String) -> String,
    private val isCenterPressed: MutableState<Boolean>,
    private val isLongPressHandled: MutableState<Boolean>,
    private val channelListState: MutableState<Boolean>,
    private val favoriteHandler: State<(Int) -> Unit>,
    private val channelKeys: State<List<String>>,
    private val channelIndex: MutableIntState,
    private val onSeekBy: (Long) -> Unit,
    private val favoriteKeys: State<List<String>>,
    private val favoriteIndex: MutableIntState,
    private val selectedChannelKey: MutableState<String>,
    private val zapState: MutableState<LiveZapPreviewState?>,
    private val zapSourceState: State<PlayerMediaInfo?>,
    private val zapStartTime: MutableLongState,
    private val zapIndex: MutableIntState,
    private val zapPosition: MutableLongState,
    private val zapLabel: MutableState<String?>,
    private val zapTrigger: MutableState<Int>,
    private val overlayRequested: MutableState<Boolean>,
    private val optionsRequested: MutableState<Boolean>,
    private val panelOverlayVisible: MutableState<Boolean> = mutableStateOf(false),
    private val recallKeyCode: Int,
    private val showRecall: MutableState<Boolean>,
) : (Context) -> PlayerView {
    override fun invoke(context: Context): PlayerView {
        val view = PlayerView(context)
        view.player = this.player
        view.useController = false
        // Keeps the last shown frame on screen when the player is reset instead of clearing it.
        view.setKeepContentOnPlayerReset(true)
        // Read once when the view is created, so later changes to resizeMode are not applied by
        // this factory.
        view.resizeMode = this.resizeMode.intValue
        // Other code reaches the created view through this holder; each call of the factory
        // overwrites it with the newest view.
        this.playerViewHolder.value = view
        // Focusable in touch mode as well, so the view can take key events whether or not the
        // device is in touch mode.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.isClickable = true
        // QuickMenu.isOpen is cast to Boolean; while the menu is open the view does not request
        // focus, leaving focus with the menu.
        if (!(QuickMenu.isOpen.value as Boolean)) view.requestFocus()
        view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // The touch listener gets the view itself and the panel flag, which the key listener also
        // receives.
        view.setOnTouchListener(PlayerTouchListener(this.isLive, view, this.onTap, this.isPanelVisible))
        // panelOverlayVisible is a new state holder of its own unless the caller passes one in.
        view.setOnKeyListener(PlayerKeyListener(this.isLive, this.onInfo, this.onDirectionHold, this.onCenterClick, this.onInteraction, this.player, this.nextChannelKey, this.previousChannelKey, this.isCenterPressed, this.isLongPressHandled, this.isPanelVisible, this.channelListState, this.favoriteHandler, this.channelKeys, this.channelIndex, this.panelOverlayVisible, this.onSeekBy, this.favoriteKeys, this.favoriteIndex, this.selectedChannelKey, this.zapState, this.zapSourceState, this.zapStartTime, this.zapIndex, this.zapPosition, this.zapLabel, this.zapTrigger, this.overlayRequested, this.optionsRequested, this.recallKeyCode, this.showRecall))
        return view
    }
}
