/*
 * Holds two composable lambdas created once, when the class initializes, and shared by every
 * reader of the two static fields. Each wraps a content lambda built with a different integer
 * argument and takes the number from its field name as its third argument.
 */
package app.zaldebex.player.ui.main;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import app.zaldebex.player.ComposableSingletons$MainActivityKt$$ExternalSyntheticLambda0;

public abstract class ComposableSingletons$MainMenuScreenKt {
    public static final ComposableLambdaImpl _lambda$_638646305;
    public static final ComposableLambdaImpl lambda$6571824;

    static {
        ComposableSingletons$MainActivityKt$$ExternalSyntheticLambda0 firstContent = new ComposableSingletons$MainActivityKt$$ExternalSyntheticLambda0(9);
        _lambda$_638646305 = new ComposableLambdaImpl(firstContent, false, -638646305);
        ComposableSingletons$MainActivityKt$$ExternalSyntheticLambda0 secondContent = new ComposableSingletons$MainActivityKt$$ExternalSyntheticLambda0(10);
        lambda$6571824 = new ComposableLambdaImpl(secondContent, false, 6571824);
    }
}
