package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import android.widget.VideoView
import app.zaldebex.player.utils.ManagedVpnService
import app.zaldebex.player.utils.SecureConnection
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient

/**
 * Tears down system playback on ON_STOP and marks a restart on ON_START. All state is shared
 * through the holders passed in.
 */
internal class PlaybackLifecycleObserver(
    private val stopped: Ref.BooleanRef,
    private val stopCounter: MutableIntState,
    private val videoView: State<VideoView?>,
    private val relay: MutableState<SystemPlaybackRelay?>,
    private val playbackUrl: MutableState<String?>,
    private val client: OkHttpClient,
    private val startCounter: MutableIntState,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Sur ON_STOP, arrête le lecteur système et libère ses ressources réseau ;
        // sur ON_START, relance la lecture si elle avait été arrêtée par ON_STOP.
        SecureConnection.getAvailable()
        // While ManagedVpnService.running is false, every event is ignored. A stop in that state
        // is never flagged, so the next ON_START does not restart.
        if (!ManagedVpnService.running) return
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                // Set before teardown so ON_START can tell this stop came from the lifecycle. The
                // counter rises once per stop.
                stopped.element = true
                stopCounter.intValue += 1
                try {
                    // Errors from stopPlayback are swallowed so the relay, URL and connections
                    // below are still released.
                    videoView.value?.stopPlayback()
                } catch (_: Throwable) {
                }
                relay.value?.close()
                relay.value = null
                playbackUrl.value = null
                // Annule les requêtes en cours et ferme les sockets OkHttp du lecteur système.
                playbackNetworkCleanup.execute {
                    client.dispatcher.cancelAll()
                    client.connectionPool.evictAll()
                }
            }
            // Restarts only after a recorded ON_STOP; an ON_START with no prior stop changes
            // nothing.
            Lifecycle.Event.ON_START -> if (stopped.element) {
                stopped.element = false
                // Relance la lecture arrêtée par ON_STOP.
                startCounter.intValue += 1
            }
            else -> Unit
        }
    }
}
