/*
 * When the system player of the current generation finishes preparing, this records that it is
 * prepared, notes its video track and size, and clears the error and loading state. It then reads
 * the track lists, installs info, buffering and timed-text listeners, starts the VideoView and
 * launches the no-picture watchdog in the given scope. Every listener installed here carries the
 * same generation number, so a restart that moves restartCounter silences all of them together.
 */
package app.zaldebex.player.ui.player

import android.media.MediaPlayer
import android.widget.VideoView
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.zaldebex.player.utils.DiagnosticReporter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SystemPlayerPreparedListener(
    private val generation: Int,
    private val scope: CoroutineScope,
    private val prepared: Ref.BooleanRef,
    private val restartCounter: MutableIntState,
    private val videoTrackPresent: MutableState<Boolean?>,
    private val playerState: MutableState<MediaPlayer?>,
    private val errorMessage: MutableState<String?>,
    private val status: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val videoWidth: MutableIntState,
    private val videoHeight: MutableIntState,
    private val tracks: MutableState<List<SystemTrack>>,
    private val selectedAudioTrack: MutableIntState,
    private val selectedSubtitleTrack: MutableIntState,
    private val currentOnPlaybackFailed: State<((String?, Int) -> Unit)?>,
    private val playbackUrl: MutableState<String?>,
    private val selectedChannelIndex: MutableIntState,
    private val videoRendered: MutableState<Boolean>,
    private val bufferingPercent: MutableIntState,
    private val timedText: MutableState<String?>,
    private val videoView: VideoView,
    private val retryable: MutableState<Boolean>,
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        // A null player or a stale generation ends the call before any state is touched.
        val preparedPlayer = mp ?: return
        if (generation != restartCounter.intValue) return
        DiagnosticReporter.event(DiagnosticReporter.Engine.SYSTEM, DiagnosticReporter.Event.PREPARED)
        prepared.element = true
        // null means the track list could not be read. The watchdog treats null like true and
        // still reports; only a confirmed false suppresses the report.
        videoTrackPresent.value = runCatching {
            preparedPlayer.trackInfo.any { it.trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO }
        }.getOrNull()
        playerState.value = preparedPlayer
        errorMessage.value = null
        status.value = "Lecture"
        loading.value = false
        // A size read that throws leaves 0 instead of failing the callback.
        videoWidth.intValue = runCatching { preparedPlayer.videoWidth }.getOrDefault(0)
        videoHeight.intValue = runCatching { preparedPlayer.videoHeight }.getOrDefault(0)
        // Tracks are read before the info listener is installed, and that listener receives the
        // same track and selection states.
        readTracks(
            tracks,
            selectedAudioTrack,
            selectedSubtitleTrack,
            preparedPlayer,
        )
        Legacy5Playback.getEnabled()
        preparedPlayer.setOnInfoListener(
            SystemPlayerInfoListener(
                generation,
                preparedPlayer,
                restartCounter,
                loading,
                status,
                tracks,
                selectedAudioTrack,
                selectedSubtitleTrack,
                videoRendered,
            ),
        )
        preparedPlayer.setOnBufferingUpdateListener(
            SystemPlayerBufferingListener(
                generation,
                restartCounter,
                bufferingPercent,
            ),
        )
        // Sous-titres : publie le texte temporisé courant.
        preparedPlayer.setOnTimedTextListener(
            SystemPlayerTimedTextListener(
                generation,
                restartCounter,
                timedText,
            ),
        )
        // A start failure reports what = 0, because there is no MediaPlayer error code. It marks
        // the error retryable, sets a message and clears loading.
        runCatching { videoView.start() }
            .onFailure { cause ->
                DiagnosticReporter.playbackError(DiagnosticReporter.Engine.SYSTEM, 0, error = cause)
                retryable.value = true
                errorMessage.value = "Impossible de démarrer le lecteur système."
                loading.value = false
            }
        // The 25 s "no picture" watchdog of this generation: it reports the channel to the caller
        // when no frame came although the stream may have video.
        scope.launch {
            // This is launched even when start failed above. It returns at once if a frame was
            // already rendered. Otherwise, after 25 s, it reads the callback, URL and channel
            // index at that moment rather than now. A missing callback becomes a no-op lambda, so
            // nothing is reported in that case.
            reportIfNotRendered(
                { videoRendered.value },
                { videoTrackPresent.value },
                { currentOnPlaybackFailed.value ?: { _, _ -> } },
                { playbackUrl.value },
                { selectedChannelIndex.intValue },
            )
        }
    }

}
