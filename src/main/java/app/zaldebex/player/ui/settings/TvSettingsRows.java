/*
 * Per-screen state for a TV settings list. Click actions and window bounds are kept by row key in
 * plain maps, while cursor and focus live in observable Compose state read through the getters.
 * Register and update calls overwrite any earlier entry for the same key.
 */
package app.zaldebex.player.ui.settings;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.geometry.Rect;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TvSettingsRows {
    public final HashMap actions = new HashMap();
    /**
     * neverEqualPolicy makes every write notify readers, even when the new value equals the old
     * one; the cursor starts as null and focus starts as false.
     */
    public final MutableState cursorState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.neverEqualPolicy());
    public final MutableState focusedState = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.neverEqualPolicy());
    public final SnapshotStateMap positions = new SnapshotStateMap();
    /** Each row's bounds in the window, by cursor key. */
    public final HashMap<String, Rect> bounds = new HashMap<>();

    public final boolean getFocused() {
        return (Boolean) this.focusedState.getValue();
    }

    /** The key of the row the cursor is on, or null. */
    public final String getCursor() {
        return (String) this.cursorState.getValue();
    }

    @SuppressWarnings("unchecked")
    public final void registerClick(String key, Function0<Unit> action) {
        // A second registration under the same key replaces the first action.
        actions.put(key, action);
    }

    public final void unregisterClick(String key) {
        actions.remove(key);
    }

    public final void updateBounds(String key, Rect rect) {
        // bounds is a plain HashMap, so writes here are not observed by snapshot state and do not
        // trigger recomposition.
        bounds.put(key, rect);
    }
}
