/*
 * Two disposable-effect bodies for the player screen. One attaches a PlayerLifecycleObserver to
 * the owner's lifecycle and detaches that same observer on dispose. The other reports an opening
 * event for the EXO engine and hands back an ExoPlayerReleaseEffect as the dispose result.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableLongState
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import app.zaldebex.player.utils.DiagnosticReporter
import kotlin.jvm.internal.Ref

/** Observes the owner's lifecycle for as long as the effect is active. */
class PlayerLifecycleEffect(
    private val owner: LifecycleOwner,
    private val isLive: Boolean,
    private val onProgress: (Long, Long) -> Unit,
    private val player: ExoPlayer,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // A new flag for each run of the effect, shared only with the observer created alongside
        // it.
        val disposed = Ref.BooleanRef()
        val observer = PlayerLifecycleObserver(isLive, onProgress, player, disposed)
        owner.lifecycle.addObserver(observer)
        // Removing the exact instance that was added means a restarted effect does not leave
        // earlier observers stacked on the lifecycle.
        return scope.onDispose { owner.lifecycle.removeObserver(observer) }
    }
}

/** Reports that the EXO engine is opening and returns the player's dispose handler. */
class PlayerOpeningEffect(
    private val isLive: Boolean,
    private val player: ExoPlayer,
    private val onProgress: (Long, Long) -> Unit,
    private val resumePositionMs: MutableLongState,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        DiagnosticReporter.event(DiagnosticReporter.Engine.EXO, DiagnosticReporter.Event.OPENING)
        // This object is itself the DisposableEffectResult, so its dispose logic runs when the
        // effect leaves composition.
        return ExoPlayerReleaseEffect(isLive, player, onProgress, resumePositionMs)
    }
}
