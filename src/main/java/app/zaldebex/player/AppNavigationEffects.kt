package app.zaldebex.player

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.MutableState
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.ActivationResult
import app.zaldebex.player.utils.LicenseAccess
import app.zaldebex.player.utils.TrialAccess
import app.zaldebex.player.utils.TrialResult
import app.zaldebex.player.utils.readTrialAccess
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Licence + trial gate.
 *
 * Order:
 *  1. The cached [LicenseAccess] is read first.
 *  2. [ActivationManager.checkActivation] reconciles with the licensing service. A server-side
 *     denial marks the licence as inactive AND calls
 *     [MainViewModel.discardManagedPlaylists] so previously-cached server playlists disappear.
 *     Any other failure keeps the cached verdict.
 *  3. Trial state is consulted after any activation failure, denied or not. A successful
 *     activation refreshes the trial state from the local read instead.
 *  4. Trial failures fall back to a local read.
 */
internal suspend fun checkLicenseAndTrial(
    activationManager: ActivationManager,
    appContext: Context,
    mainViewModel: MainViewModel,
    licenseAccess: MutableState<LicenseAccess?>,
    trialAccess: MutableState<TrialAccess?>,
) {
    // (1) Cache read.
    val cached = activationManager.currentAccess(System.currentTimeMillis())
    // (2) Reconcile with the licensing service.
    when (val activation = activationManager.checkActivation()) {
        is ActivationResult.Success -> {
            licenseAccess.value =
                LicenseAccess(isActive = true, expiresAtMillis = activation.license.expiresAtMillis)
            // Active licence — refresh trial state from the local read.
            trialAccess.value = readTrialAccess(appContext)
            // Returning here skips checkTrialAccess, so an active licence never waits on the trial
            // service.
            return
        }
        is ActivationResult.Failure -> {
            // Only an explicit denial drops the cached verdict; network or other failures keep it.
            if (activation.deniedByServer) {
                // Server explicitly revoked — purge cached server lists.
                mainViewModel.discardManagedPlaylists()
                // A null expiry goes with an inactive licence, since no licence term applies.
                licenseAccess.value = LicenseAccess(isActive = false, expiresAtMillis = null)
                // Falls through to (3) for the trial check.
            } else {
                // Not a server denial — keep cached verdict.
                licenseAccess.value = cached
            }
        }
    }
    // (3) Trial check — reached for every activation failure.
    applyTrialResult(activationManager.checkTrialAccess(), appContext, trialAccess)
}

/**
 * Always assigns trialAccess, so a failed trial check leaves the local value in place rather than
 * the previous state.
 */
private fun applyTrialResult(
    result: TrialResult,
    appContext: Context,
    trialAccess: MutableState<TrialAccess?>,
) {
    when (result) {
        is TrialResult.Success ->
            trialAccess.value = result.access
        is TrialResult.Failure ->
            trialAccess.value = readTrialAccess(appContext)
    }
}

/**
 * Observes the global animator duration scale and emits its current value each time
 * [updateTrigger] delivers an element.
 */
internal suspend fun FlowCollector<Float>.observeAnimatorDurationScale(
    resolver: ContentResolver,
    scaleUri: Uri,
    observer: ContentObserver,
    updateTrigger: Channel<Unit>,
    appContext: Context,
) {
    // Registered before iterating, so setting changes that arrive while collecting can reach the
    // trigger channel.
    resolver.registerContentObserver(scaleUri, false, observer)
    try {
        // Nothing is emitted until the first trigger, and the loop ends only when the channel is
        // closed.
        for (trigger in updateTrigger) {
            // Falls back to 1f, the normal scale, when the setting is absent.
            emit(Settings.Global.getFloat(appContext.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f))
        }
    } finally {
        // Runs on cancellation or channel close, so the observer is never left registered.
        resolver.unregisterContentObserver(observer)
    }
}
