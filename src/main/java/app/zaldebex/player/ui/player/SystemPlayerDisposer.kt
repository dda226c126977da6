/*
 * Tears down system-player playback when the owning Compose effect leaves composition. Disposal
 * marks pending callbacks stale, stops the view, closes the relay, shuts down the shared HTTP
 * client's calls, pooled connections and cache as one task on playbackNetworkCleanup, then drops
 * the player reference and lets the screen sleep again.
 */
package app.zaldebex.player.ui.player

import android.app.Activity
import android.media.MediaPlayer
import android.view.WindowManager
import android.widget.VideoView

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import app.zaldebex.player.utils.DiagnosticReporter

import okhttp3.OkHttpClient

internal class SystemPlayerDisposer(
    scope: DisposableEffectScope,
    private val activity: Activity?,
    private val requestGeneration: MutableIntState,
    private val videoView: MutableState<VideoView?>,
    private val playbackRelay: MutableState<SystemPlaybackRelay?>,
    private val relayClient: OkHttpClient,
    private val nativePlayer: MutableState<MediaPlayer?>,
) : DisposableEffectResult {
    override fun dispose() {
        DiagnosticReporter.event(DiagnosticReporter.Engine.SYSTEM, DiagnosticReporter.Event.CLOSED)
        // Ensure all async callbacks become stale before invoking
        // VideoView.stopPlayback().
        requestGeneration.intValue += 1
        runCatching { videoView.value?.stopPlayback() }
        playbackRelay.value?.close()
        // Each step runs inside its own runCatching, so a failure in one, such as closing the
        // cache, does not skip the others.
        val cleanupSteps = arrayOf<() -> Unit>(
            { relayClient.dispatcher.cancelAll() },
            { relayClient.connectionPool.evictAll() },
            { relayClient.cache?.close() },
        )
        playbackNetworkCleanup.execute {
            cleanupSteps.forEach { step -> runCatching { step() } }
        }
        // VideoView.stopPlayback above already released the MediaPlayer, so only the stale
        // reference is cleared here.
        nativePlayer.value = null
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
