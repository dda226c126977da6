/*
 * Lets MainActivityKt.StartupScreen be called as a four-argument navigation destination. It casts
 * its arguments, makes a null scope or back-stack entry throw, and always renders the startup
 * screen with a change value of 0.
 */
package app.zaldebex.player;

import androidx.compose.animation.AnimatedContentScopeImpl;
import androidx.compose.runtime.ComposerImpl;
import androidx.navigation.NavBackStackEntry;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class StartupScreenLambda implements Function4 {
   public StartupScreenLambda() {
   }

   @Override
   public final Object invoke(Object scopeArg, Object entryArg, Object composerArg, Object changedArg) {
      AnimatedContentScopeImpl scope = (AnimatedContentScopeImpl)scopeArg;
      NavBackStackEntry entry = (NavBackStackEntry)entryArg;
      ComposerImpl composer = (ComposerImpl)composerArg;
      ((Integer)changedArg).intValue();
      scope.getClass();
      entry.getClass();
      MainActivityKt.StartupScreen(0, composer);
      return Unit.INSTANCE;
   }
}
