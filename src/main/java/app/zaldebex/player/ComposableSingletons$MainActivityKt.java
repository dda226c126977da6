/*
 * Creates three ComposableLambdaImpl singletons once, when the class is first initialized:
 * ComposableTextLambda variants 0 and 1 and one StartupScreenLambda. Each is keyed by the number
 * in its field name, negative for the first, and gets false as its second argument.
 */
package app.zaldebex.player;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$MainActivityKt {
   public static final ComposableLambdaImpl _lambda$_1591046739;
   public static final ComposableLambdaImpl lambda$1663180030;
   public static final ComposableLambdaImpl lambda$1500437754;

   static {
      ComposableTextLambda backLabel = new ComposableTextLambda(0);
      _lambda$_1591046739 = new ComposableLambdaImpl(backLabel, false, -1591046739);
      ComposableTextLambda laterLabel = new ComposableTextLambda(1);
      lambda$1663180030 = new ComposableLambdaImpl(laterLabel, false, 1663180030);
      StartupScreenLambda startupScreen = new StartupScreenLambda();
      lambda$1500437754 = new ComposableLambdaImpl(startupScreen, false, 1500437754);
   }
}
