package app.zaldebex.player.ui.player

import android.os.SystemClock
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.zaldebex.player.ui.player.model.PlayerMediaInfo

/** A zap in progress: the URL and media it left, and its direction (1 next, -1 previous). */
data class LiveZapPreviewState(
    val fromKey: String,
    val from: PlayerMediaInfo?,
    val direction: Int,
)

/**
 * A zap from the remote keys: [targetKey], the URL of the channel [direction] steps away, plays at
 * once. The zap states note where it came from (URL, media, time, position) and where it went (the
 * list index and name); [zapTrigger] counts the zaps. A target equal to the playing URL (the
 * playing channel is not in the loaded list) leaves everything as it is.
 */
internal fun zapLiveChannel(
    zapState: MutableState<LiveZapPreviewState?>,
    selectedChannelKey: MutableState<String>,
    channelKeys: State<List<String>>,
    zapSourceState: State<PlayerMediaInfo?>,
    channelIndex: MutableIntState,
    zapStartTime: MutableLongState,
    zapIndex: MutableIntState,
    zapPosition: MutableLongState,
    zapLabel: MutableState<String?>,
    zapTrigger: MutableState<Int>,
    player: ExoPlayer,
    direction: Int,
    targetKey: String,
) {
    val fromKey = selectedChannelKey.value
    if (targetKey == fromKey) return
    zapState.value = LiveZapPreviewState(fromKey, zapSourceState.value, direction)
    zapStartTime.longValue = SystemClock.elapsedRealtime()
    zapPosition.longValue = player.currentPosition
    // The list index follows the view model's step, wrapping at both ends.
    val keys = channelKeys.value
    if (keys.isNotEmpty()) setChannelIndex((channelIndex.intValue + direction).mod(keys.size), channelIndex)
    zapIndex.intValue = channelIndex.intValue
    zapLabel.value = keys.getOrNull(channelIndex.intValue)
    selectedChannelKey.value = targetKey
    player.setMediaItem(MediaItem.fromUri(targetKey))
    player.prepare()
    player.playWhenReady = true
    zapTrigger.value = zapTrigger.value + 1
}
