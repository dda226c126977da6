/*
 * Provides tap actions for track choices: one forwards a media3 group and index to a callback, the
 * other applies a choice straight to an android.media.MediaPlayer held in state. The second treats
 * any thrown exception as a refusal and shows a message; on success it clears the pending track
 * and the message.
 */
package app.zaldebex.player.ui.player

import android.media.MediaPlayer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.Tracks

/**
 * Tap action that selects a track in a group.
 */
class TrackSelectAction(
    private val onTrackSelected: (Tracks.Group, Int) -> Unit,
    private val group: Tracks.Group,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        onTrackSelected(group, index)
    }
}

/**
 * Invoked with a track index to select it, or null to switch subtitles off; the audio flag picks
 * which selected-index state a success updates.
 */
internal class SystemTrackSelectAction(
    private val player: MutableState<MediaPlayer?>,
    private val message: MutableState<String?>,
    private val isAudio: Boolean,
    private val tracks: State<List<SystemTrack>>,
    private val selectedSubtitle: MutableIntState,
    private val selectedSubtitleTrack: MutableState<SystemTrack?>,
    private val selectedAudio: MutableIntState,
    private val pendingTrack: MutableState<SystemTrack?>,
    private val interactions: MutableIntState
) : (Int?) -> Unit {
    override operator fun invoke(index: Int?) {
        val mediaPlayer = player.value
        if (mediaPlayer == null) {
            message.value = "Le lecteur n'est pas encore prêt."
            return
        }
        val applied = runCatching {
            if (index == null) {
                // Turn off every text track that is currently selected
                tracks.value
                    .filter {
                        it.type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE ||
                            it.type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT
                    }
                    .forEach { track ->
                        val current = runCatching { mediaPlayer.getSelectedTrack(track.type) }
                            .getOrDefault(-1)
                        // Only a track that the player reports as selected for its type is
                        // deselected; if that query throws, -1 is used instead.
                        if (current == track.index) {
                            mediaPlayer.deselectTrack(track.index)
                        }
                    }
                selectedSubtitle.intValue = -1
                selectedSubtitleTrack.value = null
                // Switching off counts as applied even when no track was deselected.
                return@runCatching true
            }
            val selected = tracks.value.find { it.index == index }
            mediaPlayer.selectTrack(index)
            // An index missing from the list is still sent to the player but reported as not
            // applied.
            val current = selected?.let { mediaPlayer.getSelectedTrack(it.type) } ?: return@runCatching false
            // The player is asked back which track it selected; any other answer means the change
            // did not take.
            if (current != index) return@runCatching false
            if (isAudio) selectedAudio.intValue = index else selectedSubtitle.intValue = index
            true
        }.getOrDefault(false)
        if (applied) {
            pendingTrack.value = null
            message.value = null
            // An applied change counts as a use of the controls, so they stay shown a while longer.
            interactions.intValue = interactions.intValue + 1
        } else {
            message.value = "Cette box ne permet pas de sélectionner cette piste pendant la lecture."
        }
    }
}
