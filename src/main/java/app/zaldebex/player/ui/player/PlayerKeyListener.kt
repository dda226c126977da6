/*
 * Turns remote-control key events on the player into actions, branching on whether the stream is
 * live. Select keys are followed from down to up through the shared isCenterPressed and
 * isLongPressHandled states, so a hold runs the favorite handler on live TV instead of clicking.
 * On live streams up and down step through the favorite or channel list while the panel is shown
 * and otherwise zap channels; on other media left, right, rewind and fast forward seek by a step
 * from remoteSeekStepMs. Most keys act on their down event, and results reach the UI through
 * shared state objects and callbacks.
 */
package app.zaldebex.player.ui.player

import android.view.KeyEvent
import android.view.View
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import app.zaldebex.player.ui.player.model.PlayerMediaInfo

/**
 * The mutable states are written in place, so anyone else holding the same objects sees each
 * change; the State wrappers are read when a key arrives, giving the current lists and favorite
 * handler rather than those at construction.
 */
internal class PlayerKeyListener(
    private val isLive: Boolean,
    private val onInfo: () -> Unit,
    private val onDirectionHold: () -> Unit,
    private val onCenterClick: () -> Unit,
    private val onInteraction: () -> Unit,
    private val player: ExoPlayer,
    private val nextChannelKey: (String) -> String,
    private val previousChannelKey: (String) -> String,
    private val isCenterPressed: MutableState<Boolean>,
    private val isLongPressHandled: MutableState<Boolean>,
    private val isPanelVisible: MutableState<Boolean>,
    private val channelListState: MutableState<Boolean>,
    private val favoriteHandler: State<(Int) -> Unit>,
    private val channelKeys: State<List<String>>,
    private val channelIndex: MutableIntState,
    private val panelOverlayVisible: MutableState<Boolean>,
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
    private val recallKeyCode: Int,
    private val showRecall: MutableState<Boolean>,
) : View.OnKeyListener {
    // Returns true to consume the event and false to let it pass on; every select-key and INFO
    // event is consumed, while up events of other keys, unknown keys and blue on non-live media
    // are not.
    override fun onKey(
        v: View,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        // INFO runs onInfo once, on release, but its down and repeat events are consumed too, so
        // nothing else reacts to them.
        if (keyCode == KeyEvent.KEYCODE_INFO) {
            if (event.action == KeyEvent.ACTION_UP) {
                onInfo()
                return true
            }
            return true
        }

        // Releasing a seek key after at least 400 ms on non-live media reports the hold; for
        // example a down at 1000 and an up at 1450 gives 450 ms. The event still falls through and
        // the up-event check below returns false.
        if (!isLive && event.action == KeyEvent.ACTION_UP &&
            (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) &&
            event.eventTime - event.downTime >= 400L
        ) {
            onDirectionHold()
        }

        val isSelectKey =
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_NUMPAD_ENTER,
                -> true
                else -> false
            }
        if (isSelectKey) {
            // A down marks the key as pressed; auto-repeat downs (repeatCount above 0) while it is
            // held count as a long press.
            if (event.action == KeyEvent.ACTION_DOWN) {
                isCenterPressed.value = true
                if (event.repeatCount > 0) {
                    if (!isLongPressHandled.value) {
                        // On live TV the hold acts unless the panel is shown with the channel list
                        // open; the flag lets only the first repeat act, however long the key
                        // stays down.
                        val handled = isLive && (!isPanelVisible.value || !channelListOpen(channelListState))
                        if (handled) {
                            favoriteHandler.value.invoke(heldFavoriteTarget(isPanelVisible, channelKeys, channelIndex))
                            isLongPressHandled.value = true
                            return true
                        }
                    }
                }
                // Downs that do not act are still consumed, so the click waits for the release.
                return true
            }
            if (event.action == KeyEvent.ACTION_UP) {
                // The flag is read and cleared at once, so the next press starts fresh whichever
                // branch follows.
                var longPressHandled = isLongPressHandled.value
                isLongPressHandled.value = false
                // Covers holds that produced no repeat events: a release at least 600 ms after the
                // down counts as a long press, so a down at 2000 and an up at 2650 (650 ms) runs
                // the favorite handler on live TV.
                if (!longPressHandled &&
                    isCenterPressed.value &&
                    (event.eventTime - event.downTime) >= 600L
                ) {
                    val shouldHandleLongPress =
                        isLive && (!isPanelVisible.value || !channelListOpen(channelListState))
                    if (shouldHandleLongPress) {
                        favoriteHandler.value.invoke(heldFavoriteTarget(isPanelVisible, channelKeys, channelIndex))
                        longPressHandled = true
                    }
                }
                // A click fires only when this press began with a down seen here and no long press
                // acted; on non-live media a 650 ms hold therefore still clicks, because the
                // long-press branch never applies there.
                if (isCenterPressed.value) {
                    isCenterPressed.value = false
                    if (!longPressHandled) {
                        onCenterClick()
                        return true
                    }
                }
                return true
            }
            return true
        }

        // From here on only down events act, auto-repeats included; up events of the remaining
        // keys go unconsumed.
        if (event.action != KeyEvent.ACTION_DOWN) {
            return false
        }
        // The recall key offers the last channels watched, on live TV only.
        if (isLive && keyCode == recallKeyCode) {
            showRecall.value = true
            return true
        }

        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                // With the live panel shown, up moves a selection instead of changing channel:
                // through favorites when the channel list is open and has entries, otherwise
                // through all channels. Both wrap, so from index 0 it goes to lastIndex; with both
                // lists empty the key is still consumed.
                if (isLive && isPanelVisible.value) {
                    if (channelListOpen(channelListState) && favoriteKeys.value.isNotEmpty()) {
                        val nextIndex = (favoriteIndex.intValue - 1).takeIf { it >= 0 } ?: favoriteKeys.value.lastIndex
                        favoriteIndex.intValue = nextIndex
                        return true
                    }
                    if (channelKeys.value.isNotEmpty()) {
                        val nextIndex = (channelIndex.intValue - 1).takeIf { it >= 0 } ?: channelKeys.value.lastIndex
                        setChannelIndex(nextIndex, channelIndex)
                        // Moving the channel selection also hides the panel overlay.
                        setPanelOverlayVisible(panelOverlayVisible, false)
                        return true
                    }
                    return true
                }
                // Without the panel, live up zaps forward with direction 1 and the key
                // nextChannelKey gives for the selected channel.
                if (isLive) {
                    zapLiveChannel(
                        zapState,
                        selectedChannelKey,
                        channelKeys,
                        zapSourceState,
                        channelIndex,
                        zapStartTime,
                        zapIndex,
                        zapPosition,
                        zapLabel,
                        zapTrigger,
                        player,
                        1,
                        nextChannelKey(selectedChannelKey.value),
                    )
                    return true
                }
                // On other media up runs the same onInfo action as the INFO key.
                onInfo()
                return true
            }
            // Channel up zaps forward on live TV even while the panel is shown, and is swallowed
            // on other media.
            KeyEvent.KEYCODE_CHANNEL_UP -> {
                if (isLive) {
                    zapLiveChannel(
                        zapState,
                        selectedChannelKey,
                        channelKeys,
                        zapSourceState,
                        channelIndex,
                        zapStartTime,
                        zapIndex,
                        zapPosition,
                        zapLabel,
                        zapTrigger,
                        player,
                        1,
                        nextChannelKey(selectedChannelKey.value),
                    )
                    return true
                }
                return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (isLive && isPanelVisible.value) {
                    // Mirrors the up branch; mod keeps the index in range, so with 3 favorites
                    // index 2 moves to 3.mod(3) = 0.
                    if (channelListOpen(channelListState) && favoriteKeys.value.isNotEmpty()) {
                        val nextIndex = (favoriteIndex.intValue + 1).mod(favoriteKeys.value.size)
                        favoriteIndex.intValue = nextIndex
                        return true
                    }
                    if (channelKeys.value.isNotEmpty()) {
                        val nextIndex = (channelIndex.intValue + 1).mod(channelKeys.value.size)
                        setChannelIndex(nextIndex, channelIndex)
                        setPanelOverlayVisible(panelOverlayVisible, false)
                        return true
                    }
                    return true
                }
                // Live down without the panel zaps back with direction -1 and the key from
                // previousChannelKey.
                if (isLive) {
                    zapLiveChannel(
                        zapState,
                        selectedChannelKey,
                        channelKeys,
                        zapSourceState,
                        channelIndex,
                        zapStartTime,
                        zapIndex,
                        zapPosition,
                        zapLabel,
                        zapTrigger,
                        player,
                        -1,
                        previousChannelKey(selectedChannelKey.value),
                    )
                    return true
                }
                return true
            }
            KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                if (isLive) {
                    zapLiveChannel(
                        zapState,
                        selectedChannelKey,
                        channelKeys,
                        zapSourceState,
                        channelIndex,
                        zapStartTime,
                        zapIndex,
                        zapPosition,
                        zapLabel,
                        zapTrigger,
                        player,
                        -1,
                        previousChannelKey(selectedChannelKey.value),
                    )
                    return true
                }
                return true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // With the live panel shown, left opens the channel list only when there are
                // favorites to step through; the key is consumed either way.
                if (isLive && isPanelVisible.value) {
                    if (favoriteKeys.value.isNotEmpty()) {
                        setChannelListOpen(channelListState, true)
                        setPanelOverlayVisible(panelOverlayVisible, false)
                        return true
                    }
                    return true
                }
                onInteraction()
                // The step comes from the repeat count, how long the key has been held and the
                // duration clamped at 0, since ExoPlayer reports an unknown duration as a negative
                // value; a step of 0 or less seeks nothing, yet the key is still consumed.
                if (!isLive) {
                    val holdDurationMs = event.eventTime - event.downTime
                    val totalDuration = player.duration.coerceAtLeast(0L)
                    val seekStep =
                        remoteSeekStepMs(
                            repeatCount = event.repeatCount,
                            activeHoldDurationMs = holdDurationMs,
                            totalDurationMs = totalDuration,
                        ).takeIf { it > 0L }
                    if (seekStep != null) {
                        onSeekBy(-seekStep)
                        return true
                    }
                }
                return true
            }
            // Rewind seeks like left but has no panel branch, so on live TV it only reports the
            // interaction.
            KeyEvent.KEYCODE_MEDIA_REWIND -> {
                onInteraction()
                if (!isLive) {
                    val holdDurationMs = event.eventTime - event.downTime
                    val totalDuration = player.duration.coerceAtLeast(0L)
                    val seekStep =
                        remoteSeekStepMs(
                            repeatCount = event.repeatCount,
                            activeHoldDurationMs = holdDurationMs,
                            totalDurationMs = totalDuration,
                        ).takeIf { it > 0L }
                    if (seekStep != null) {
                        onSeekBy(-seekStep)
                        return true
                    }
                }
                return true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // With the live panel shown, right closes an open channel list and hides the
                // overlay; otherwise it is consumed with no effect.
                if (isLive && isPanelVisible.value) {
                    if (channelListOpen(channelListState)) {
                        channelListState.value = false
                        setPanelOverlayVisible(panelOverlayVisible, false)
                        return true
                    }
                    return true
                }
                onInteraction()
                // Right and fast forward seek forward by the same step rule that left and rewind
                // use backward.
                if (!isLive) {
                    val holdDurationMs = event.eventTime - event.downTime
                    val totalDuration = player.duration.coerceAtLeast(0L)
                    val seekStep =
                        remoteSeekStepMs(
                            repeatCount = event.repeatCount,
                            activeHoldDurationMs = holdDurationMs,
                            totalDurationMs = totalDuration,
                        ).takeIf { it > 0L }
                    if (seekStep != null) {
                        onSeekBy(seekStep)
                        return true
                    }
                }
                return true
            }
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                onInteraction()
                if (!isLive) {
                    val holdDurationMs = event.eventTime - event.downTime
                    val totalDuration = player.duration.coerceAtLeast(0L)
                    val seekStep =
                        remoteSeekStepMs(
                            repeatCount = event.repeatCount,
                            activeHoldDurationMs = holdDurationMs,
                            totalDurationMs = totalDuration,
                        ).takeIf { it > 0L }
                    if (seekStep != null) {
                        onSeekBy(seekStep)
                        return true
                    }
                }
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                // Only the first down of a press runs the center-click action, so holding
                // play/pause does not trigger it again and again.
                if (event.repeatCount == 0) {
                    onCenterClick()
                }
                return true
            }
            KeyEvent.KEYCODE_MEDIA_STOP -> {
                // Stop only clears playWhenReady, which pauses the player at its position, just as
                // pause does.
                player.playWhenReady = false
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                player.playWhenReady = true
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                player.playWhenReady = false
                return true
            }
            // Captions and green both request the options view and red requests the overlay, each
            // reporting an interaction first.
            KeyEvent.KEYCODE_CAPTIONS -> {
                onInteraction()
                optionsRequested.value = true
                return true
            }
            KeyEvent.KEYCODE_PROG_GREEN -> {
                onInteraction()
                optionsRequested.value = true
                return true
            }
            KeyEvent.KEYCODE_PROG_RED -> {
                onInteraction()
                overlayRequested.value = true
                return true
            }
            KeyEvent.KEYCODE_PROG_BLUE -> {
                // Blue passes -1 to the favorite handler on live TV; on other media it returns
                // false, so the key goes on to other handlers.
                if (isLive) {
                    favoriteHandler.value.invoke(-1)
                    return true
                }
                return false
            }
            else -> return false
        }
    }
}
