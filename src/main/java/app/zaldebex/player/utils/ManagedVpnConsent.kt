package app.zaldebex.player.utils

import android.content.Context
import android.net.VpnService
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * The consent step of the relay's "vpn" mode: while that mode is chosen and the system has not
 * yet allowed this app to run a VPN, the system's consent screen is shown once. The consent is
 * read again on every later resume, since it can be withdrawn in the system settings.
 */
@Composable
fun ManagedVpnConsent(context: Context) {
    val consented = remember(context) { mutableStateOf(VpnService.prepare(context) == null) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle, consented, context) {
        // An observer added to an already resumed lifecycle gets ON_RESUME straight away. That
        // first event is skipped, so consent is refreshed only on later resumes. The flag
        // resets whenever the effect restarts.
        var resumedOnce = false
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                if (resumedOnce) {
                    refreshManagedVpnConsent(context, consented)
                } else {
                    resumedOnce = true
                }
            }
        }
        lifecycle.addObserver(observer)
        // The observer is removed on dispose so the lifecycle no longer holds the context and
        // state.
        onDispose { lifecycle.removeObserver(observer) }
    }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        refreshManagedVpnConsent(context, consented)
    }
    // The modes come from the licence side; without them there is no "vpn" mode to consent to.
    val vpnMode = "vpn" in RelayAccess.modes.value && RelayAccess.mode(context) == "vpn"
    if (vpnMode && !consented.value) {
        LaunchedEffect(Unit) {
            VpnService.prepare(context)?.let { launcher.launch(it) }
        }
    }
}

/** Reads again whether the system allows this app's VPN. */
fun refreshManagedVpnConsent(context: Context, state: MutableState<Boolean>) {
    state.value = VpnService.prepare(context) == null
}

/** The VPN service of the relay's "vpn" mode; [running] tells whether it is up. */
class ManagedVpnService : VpnService() {
    override fun onCreate() {
        super.onCreate()
        running = true
    }

    override fun onDestroy() {
        running = false
        super.onDestroy()
    }

    companion object {
        @Volatile
        @JvmStatic
        var running: Boolean = false
    }
}
