/*
 * Starts live playback of a stream in an Android VideoView and reports progress through Compose
 * state holders. Each call takes a new generation number, tears down the previous relay and player
 * state, and gives up early with a retryable offline error when the network is down. It then
 * installs prepared, error and completion listeners bound to that generation, resolves the address
 * through a fresh SystemPlaybackRelay on the IO dispatcher, and hands it to the view. A final
 * 20-second wait turns a stream that never prepared into a retryable timeout.
 */
package app.zaldebex.player.ui.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.widget.VideoView

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import app.zaldebex.player.utils.DiagnosticReporter
import app.zaldebex.player.utils.SecureConnection

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient

internal suspend fun CoroutineScope.startSystemLivePlayer(
    relayClient: OkHttpClient,
    context: Context,
    videoView: MutableState<VideoView?>,
    requestGeneration: MutableIntState,
    playbackRelay: MutableState<SystemPlaybackRelay?>,
    nativePlayer: MutableState<MediaPlayer?>,
    tracks: MutableState<List<SystemTrack>>,
    subtitleText: MutableState<String?>,
    videoWidth: MutableIntState,
    videoHeight: MutableIntState,
    bufferPercent: MutableIntState,
    selectedAudio: MutableIntState,
    selectedSubtitle: MutableIntState,
    connectionStatus: MutableState<String?>,
    isBuffering: MutableState<Boolean>,
    showSpinner: MutableState<Boolean>,
    networkOnline: MutableState<Boolean>,
    retryable: MutableState<Boolean>,
    playbackError: MutableState<String?>,
    hasVideoTrack: MutableState<Boolean?>,
    currentOnPlaybackFailed: State<((String?, Int) -> Unit)?>,
    playbackUrl: MutableState<String?>,
    selectedChannelIndex: MutableIntState,
    videoRendered: MutableState<Boolean>,
    currentOnLiveHlsDetected: State<((String) -> Unit)?>
) {
    val view = videoView.value ?: return
    // Listeners are built with this number and the shared counter, so once a later call or
    // disposal bumps the counter (say 5 to 6), callbacks still holding 5 are outdated.
    val generation = requestGeneration.intValue + 1
    requestGeneration.intValue = generation
    DiagnosticReporter.event(DiagnosticReporter.Engine.SYSTEM, DiagnosticReporter.Event.OPENING)
    runCatching { view.stopPlayback() }
    // The old relay is closed and removed from state before a new one is built, so a failed open
    // never leaves the previous relay published.
    playbackRelay.value?.close()
    playbackRelay.value = null
    nativePlayer.value = null
    tracks.value = emptyList()
    subtitleText.value = null
    videoWidth.intValue = 0
    videoHeight.intValue = 0
    // Buffer level and track selections restart at -1 rather than 0, so the new stream begins with
    // nothing reported.
    bufferPercent.intValue = -1
    selectedAudio.intValue = -1
    selectedSubtitle.intValue = -1
    connectionStatus.value = "Connexion…"
    isBuffering.value = true
    showSpinner.value = true

    // This pause is a suspension point: if the scope is cancelled meanwhile, the function ends
    // here without touching the network.
    delay(180)
    if (!networkOnline.value) {
        retryable.value = true
        playbackError.value = "Réseau indisponible. En attente de connexion."
        connectionStatus.value = "Hors ligne"
        return
    }

    // Shared with the prepared listener; the timeout check at the end reads it to learn whether
    // preparation happened.
    val prepared = Ref.BooleanRef()
    view.setOnPreparedListener(
        SystemPlayerPreparedListener(
            generation, this, prepared, requestGeneration, hasVideoTrack, nativePlayer,
            playbackError, connectionStatus, isBuffering, videoWidth, videoHeight,
            tracks, selectedAudio, selectedSubtitle, currentOnPlaybackFailed,
            playbackUrl, selectedChannelIndex, videoRendered, bufferPercent,
            subtitleText, view, retryable,
        )
    )
    view.setOnErrorListener(
        SystemPlayerErrorListener(
            generation, requestGeneration, networkOnline, retryable,
            playbackError, connectionStatus, isBuffering,
        )
    )
    view.setOnCompletionListener(
        CompletionListener(generation, requestGeneration, retryable, playbackError, connectionStatus)
    )
    // Secure connection availability is queried, but the result does not change the system player setup.
    SecureConnection.getAvailable()
    SecureConnection.getAvailable()
    val relay = SystemPlaybackRelay(
        relayClient,
        LiveHlsListener(generation, requestGeneration, view, playbackUrl, playbackError, currentOnLiveHlsDetected),
    )
    try {
        // The relay is published to state only after resolution succeeds; both failure branches
        // close it instead.
        val playbackUri = withContext(Dispatchers.IO) { resolvePlaybackUrl(relay, playbackUrl) }
        playbackRelay.value = relay
        view.setVideoURI(Uri.parse(playbackUri))
    } catch (e: CancellationException) {
        relay.close()
        throw e
    } catch (e: Exception) {
        relay.close()
        playbackError.value = "Impossible d'ouvrir le flux avec le lecteur système."
        retryable.value = false
    }

    Legacy5Playback.getEnabled()
    // The timeout fires only if nothing prepared the stream and no error was recorded, so an
    // earlier open failure keeps its own message.
    delay(20_000L)
    if (!prepared.element && playbackError.value == null) {
        runCatching { view.stopPlayback() }
        retryable.value = true
        playbackError.value = "Délai de connexion dépassé. Vérifiez le réseau, le serveur ou HTTPS."
        connectionStatus.value = "Délai dépassé"
    }
}
