/*
 * Provides a composable helper that turns a caller's action into a pointerInput modifier. The
 * handler is remembered across recompositions and always sees the latest action.
 */
package app.zaldebex.player.ui.vod;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.input.pointer.SuspendingPointerInputFilterKt;

import app.zaldebex.player.ui.MainViewModel$3;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt__IterablesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public abstract class TvMediaBrowserKt {

    static {
        ArraysKt.toSet(new Integer[]{23, 66, 160, 96});
        ColorKt.Color(4278456859L);
        CollectionsKt__IterablesKt.listOf(new Pair[]{new Pair("recent", "Récent"), new Pair("title", "A–Z"), new Pair("rating", "Note")});
    }

    /** Like Modifier.clickable but fires on tap, through pointerInput. */
    public static final Modifier onTap(final Function0<Unit> function0, ComposerImpl composer, int i) {
        // Dereferences the action so that a null action throws NullPointerException immediately.
        function0.getClass();
        composer.startReplaceableGroup(1099818977);
        // Wrapping the action in updated state lets a running handler call the newest lambda
        // without being recreated.
        MutableState rememberUpdatedState = Updater.rememberUpdatedState(function0, composer);
        composer.startReplaceableGroup(5004770);
        boolean changed = composer.changed(rememberUpdatedState);
        Object rememberedValue = composer.rememberedValue();
        // The handler is rebuilt only when the state object changes or nothing has been remembered
        // yet.
        if (changed || rememberedValue == Composer$Companion.Empty) {
            rememberedValue = new MainViewModel$3(rememberUpdatedState, null, 5);
            composer.updateRememberedValue(rememberedValue);
        }
        // Closes the inner group opened just above; each start must be paired with an end.
        composer.end(false);
        // The Unit key never changes, so the pointer-input coroutine is not restarted on
        // recomposition.
        Modifier pointerInput = SuspendingPointerInputFilterKt.pointerInput(Modifier$Companion.$$INSTANCE, Unit.INSTANCE, (Function2) rememberedValue);
        // Closes the outer group opened at the start of the method.
        composer.end(false);
        return pointerInput;
    }
}
