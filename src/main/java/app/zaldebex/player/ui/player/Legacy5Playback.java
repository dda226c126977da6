/*
 * Static playback-tuning hooks that each accept a player builder, a parameter array or a context
 * and then call getEnabled. getEnabled only dereferences the edition singleton, so no hook reads
 * or changes its argument or returns a value.
 */
package app.zaldebex.player.ui.player;

import android.content.Context;

import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import app.zaldebex.player.utils.ZaldebexEdition;

import java.util.Set;

import kotlin.collections.ArraysKt;

/**
 * Playback tuning entry points for the Legacy5 edition. Each entry point only consults
 * [ZaldebexEdition] here.
 */
public abstract class Legacy5Playback {

    // Audio MIME types: MPEG (including layers 1 and 2), AC-3 and E-AC-3.
    private static final Set<String> EXTRA_AUDIO_MIMES = ArraysKt.toSet(new String[]{
            "audio/mpeg",
            "audio/mpeg-L1",
            "audio/mpeg-L2",
            "audio/ac3",
            "audio/eac3"
    });

    public static void getEnabled() {
        // Touching INSTANCE makes ZaldebexEdition load and initialize; nothing is read from it.
        ZaldebexEdition.INSTANCE.getClass();
    }

    public static void adjustBuffer(int[] params) {
        getEnabled();
    }

    public static void applyBufferBytes(DefaultLoadControl.Builder builder) {
        getEnabled();
    }

    public static void renderersFactory(Context context) {
        // Context is dereferenced first, so a null context throws NullPointerException before
        // getEnabled runs.
        context.getClass();
        getEnabled();
    }

    public static void applyTrackPreferences(DefaultTrackSelector.Parameters.Builder builder) {
        getEnabled();
    }

    public static void httpDataSourceFactory(Context context) {
        getEnabled();
    }
}
