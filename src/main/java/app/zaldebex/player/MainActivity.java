/*
 * Sets up the app's single screen and routes remote-control keys. onCreate first decides whether
 * the device is a TV. On a TV it only shows a notice. Otherwise it loads the learned recall and
 * colour keys from the "remote_controls" preferences, builds one view-model factory from the
 * database, settings and update manager, and hosts a Compose tree that nests the theme, a
 * background surface and the app navigation. dispatchKeyEvent reads learnedColorKeys and the
 * public onColorKey callback, so both shape how later key presses are handled.
 */
package app.zaldebex.player;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

import app.zaldebex.mob.R;
import app.zaldebex.player.data.local.AppSettings;
import app.zaldebex.player.data.local.PlaylistDatabase;
import app.zaldebex.player.ui.theme.ThemeKt;
import app.zaldebex.player.utils.UpdateManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MainActivity extends ComponentActivity {
    /**
     * Four slots of raw key codes, index-aligned with MainActivityKt.COLOR_KEY_CODES; a slot left
     * at 0 holds KEYCODE_UNKNOWN, which dispatchKeyEvent never matches.
     */
    public final int[] learnedColorKeys = new int[4];
    /**
     * Called with the key code of each fresh key press (ACTION_DOWN with repeat count 0);
     * returning true consumes the event, while null or a false result lets normal dispatch run.
     */
    public Function1<Integer, Boolean> onColorKey;
    /** The key that opens the player's recall list; LAST_CHANNEL (229) unless another was learned. */
    public int recallKeyCode = KeyEvent.KEYCODE_LAST_CHANNEL;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This edition runs on phones only; TVs and boxes get a notice instead.
        PackageManager packageManager = getPackageManager();
        Object systemService = getSystemService(Context.UI_MODE_SERVICE);
        // The checked cast yields null for a missing or unexpected service, so the mode check is
        // skipped instead of throwing.
        UiModeManager uiModeManager = systemService instanceof UiModeManager ? (UiModeManager) systemService : null;
        // Any one of the three checks marks the device as a TV.
        boolean isTelevision = (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION);
        // On a TV no preferences are read, so recallKeyCode and learnedColorKeys keep their
        // defaults.
        if (!isTelevision) {
            recallKeyCode = getSharedPreferences("remote_controls", Context.MODE_PRIVATE).getInt("recall_key_code", KeyEvent.KEYCODE_LAST_CHANNEL);
            SharedPreferences remotePreferences = getSharedPreferences("remote_controls", Context.MODE_PRIVATE);
            for (int index = 0; index < 4; index++) {
                // Keys are stored as color_key_0 to color_key_3; a missing entry reads as 0, the
                // empty-slot value.
                learnedColorKeys[index] = remotePreferences.getInt("color_key_" + index, 0);
            }
            final PlaylistDatabase database = PlaylistDatabase.Companion.getDatabase(this);
            final AppSettings appSettings = new AppSettings(this);
            final UpdateManager updateManager = new UpdateManager(this);
            // The factory is captured by the nested content lambdas and handed to AppNavigation,
            // which reaches the database, settings and update manager through it.
            final MainViewModelFactory viewModelFactory = new MainViewModelFactory(database, appSettings, updateManager, this);
            // Root content: theme, then background surface, then AppNavigation, each level built
            // by one of the static lambda bodies below.
            Function2 content = ComposableLambdaKt.composableLambdaInstance(-275516276, true, new Function2() {
                public final Object invoke(Object composer, Object changed) {
                    return MainActivity.onCreate$lambda$0(viewModelFactory, (Composer) composer, ((Integer) changed).intValue());
                }
            });
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View decorView = getWindow().getDecorView();
            // If the content frame has no child, getChildAt returns null, the instanceof test
            // fails and a new ComposeView is created; an existing ComposeView only gets its
            // content replaced.
            View firstChild = ((ViewGroup) decorView.findViewById(android.R.id.content)).getChildAt(0);
            ComposeView existingComposeView = firstChild instanceof ComposeView ? (ComposeView) firstChild : null;
            if (existingComposeView != null) {
                existingComposeView.setParentCompositionContext(null);
                existingComposeView.setContent(content);
                return;
            }
            ComposeView composeView = new ComposeView(this);
            composeView.setParentCompositionContext(null);
            composeView.setContent(content);
            View ownersDecorView = getWindow().getDecorView();
            // Compose finds its lifecycle, view-model store and saved-state registry through tags
            // on the decor view. Each is set to this activity only when no owner is attached yet,
            // so an existing owner is kept, and all three are in place before setContentView
            // attaches the view.
            if (ViewTreeLifecycleOwner.get(ownersDecorView) == null) {
                ownersDecorView.setTag(R.id.view_tree_lifecycle_owner, this);
            }
            if (ViewTreeViewModelStoreOwner.get(ownersDecorView) == null) {
                ownersDecorView.setTag(R.id.view_tree_view_model_store_owner, this);
            }
            if (ViewTreeSavedStateRegistryOwner.get(ownersDecorView) == null) {
                ownersDecorView.setTag(R.id.view_tree_saved_state_registry_owner, this);
            }
            setContentView(composeView, layoutParams);
            return;
        }
        // TV path: a plain full-screen notice with no Compose tree, and the learned key slots stay
        // empty.
        TextView textView = new TextView(this);
        textView.setText("ZALDEBEX-MOB est réservé aux téléphones Android. Installez ZALDEBEX TV sur une TV ou une box.");
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(22.0f);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.rgb(6, 18, 36));
        setContentView(textView);
    }

    static Unit onCreate$lambda$0(final MainViewModelFactory viewModelFactory, Composer composer, int changed) {
        // The only skipping case is (changed & 3) == 2 while the composer reports it may skip;
        // then the group is jumped over, otherwise the theme is composed around the next level.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            Function2 themeContent = ComposableLambdaKt.composableLambda(composer, 1629678756, true, new Function2() {
                public final Object invoke(Object innerComposer, Object innerChanged) {
                    return MainActivity.onCreate$lambda$0$lambda$0(viewModelFactory, (Composer) innerComposer, ((Integer) innerChanged).intValue());
                }
            });
            ThemeKt.ZaldeBexTheme(themeContent, composer, 6);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    static Unit onCreate$lambda$0$lambda$0(final MainViewModelFactory viewModelFactory, Composer composer, int changed) {
        // Same skip rule, wrapping the navigation in the background surface.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            Function2 appNavigationContent = ComposableLambdaKt.composableLambda(composer, 165002367, true, new Function2() {
                public final Object invoke(Object innerComposer, Object innerChanged) {
                    return MainActivity.onCreate$lambda$0$lambda$0$lambda$0(viewModelFactory, (Composer) innerComposer, ((Integer) innerChanged).intValue());
                }
            });
            MainActivityKt.BackgroundSurface(appNavigationContent, composer, 6);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    static Unit onCreate$lambda$0$lambda$0$lambda$0(MainViewModelFactory viewModelFactory, Composer composer, int changed) {
        // Same skip rule; the innermost level passes the factory to AppNavigation.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            MainActivityKt.AppNavigation(viewModelFactory, composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Only Escape is handled here: its release is turned into a back press through the
        // dispatcher, so Escape acts like Back; other keys keep the default handling.
        if (keyCode != KeyEvent.KEYCODE_ESCAPE) {
            return super.onKeyUp(keyCode, keyEvent);
        }
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Function1<Integer, Boolean> remoteKeyHandler;
        // Keys learned as colour keys are re-dispatched as the standard colour key codes.
        int learnedIndex = -1;
        // KEYCODE_UNKNOWN is excluded because empty learned slots hold 0; without this check, any
        // unknown-key event would match an empty slot and be remapped.
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_UNKNOWN) {
            int[] colorKeyCodes = MainActivityKt.COLOR_KEY_CODES;
            int keyCode = keyEvent.getKeyCode();
            int length = colorKeyCodes.length;
            int colorIndex = -1;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                }
                if (keyCode != colorKeyCodes[index]) {
                    index++;
                } else {
                    colorIndex = index;
                    break;
                }
            }
            // Learned keys are searched only when the code is not already a standard colour key,
            // so a standard code is never remapped even if it was also learned.
            if (colorIndex < 0) {
                int[] learnedKeys = this.learnedColorKeys;
                int length2 = learnedKeys.length;
                int learnedPosition = 0;
                while (true) {
                    if (learnedPosition >= length2) {
                        break;
                    }
                    if (keyCode != learnedKeys[learnedPosition]) {
                        learnedPosition++;
                    } else {
                        learnedIndex = learnedPosition;
                        break;
                    }
                }
            }
        }
        if (learnedIndex >= 0) {
            // The copy keeps timing, action, repeat count, meta state, device, scan code, flags
            // and source and swaps only the key code. For example, a learned key in slot 2 is
            // re-dispatched as COLOR_KEY_CODES[2]. The recursion stops after one level because the
            // new code is itself a standard colour key and is not looked up among the learned
            // keys.
            return dispatchKeyEvent(new KeyEvent(keyEvent.getDownTime(), keyEvent.getEventTime(), keyEvent.getAction(), MainActivityKt.COLOR_KEY_CODES[learnedIndex], keyEvent.getRepeatCount(), keyEvent.getMetaState(), keyEvent.getDeviceId(), keyEvent.getScanCode(), keyEvent.getFlags(), keyEvent.getSource()));
        }
        // Only the first down event of a press reaches onColorKey; repeats, key-ups, a null
        // callback or a false result all fall through to the standard dispatch.
        return (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyEvent.getRepeatCount() != 0 || (remoteKeyHandler = this.onColorKey) == null || !remoteKeyHandler.invoke(Integer.valueOf(keyEvent.getKeyCode())).booleanValue()) ? super.dispatchKeyEvent(keyEvent) : true;
    }
}
