package app.zaldebex.player.ui.settings;

import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import java.util.HashMap;

public final class TvSettingsRows {
    public final HashMap actions = new HashMap();
    /**
     * With NeverEqualPolicy every write counts as a change, so setting the same cursor again still
     * notifies readers.
     */
    public final ParcelableSnapshotMutableState cursor$delegate = Updater.mutableStateOf(null, NeverEqualPolicy.INSTANCE$2);
    public final ParcelableSnapshotMutableState focused$delegate = Updater.mutableStateOf(Boolean.FALSE, NeverEqualPolicy.INSTANCE$2);
    public final SnapshotStateMap positions = new SnapshotStateMap();

    /**
     * This reads snapshot state, so a composable that calls it recomposes when focus changes.
     */
    public final boolean getFocused() {
        return (Boolean) this.focused$delegate.getValue();
    }
}
