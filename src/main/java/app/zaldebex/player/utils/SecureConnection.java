/*
 * Singleton holding a tunnel-state flow that starts as the pair OFF and null. getAvailable only
 * touches the edition singleton and returns nothing.
 */
package app.zaldebex.player.utils;

import kotlin.Pair;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/** Connection tunnel state holder; the tunnel starts OFF. */
public final class SecureConnection {
    private static volatile boolean launchResetDone;
    public static final SecureConnection INSTANCE = new SecureConnection();
    /**
     * Collectors receive this initial OFF pair immediately.
     */
    private static final MutableStateFlow tunnelState = StateFlowKt.MutableStateFlow(new Pair("OFF", null));

    private SecureConnection() {}

    public static void getAvailable() {
        ZaldebexEdition.INSTANCE.getClass();
    }
}
