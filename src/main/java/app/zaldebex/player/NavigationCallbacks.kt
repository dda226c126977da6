/*
 * Holds the two navigation callbacks of the main activity in one class. Each constructor fixes
 * kind and fills the generic slots first, second and third, which invoke casts back to the types
 * that kind needs. Kind 0 takes a Screen and navigates to its route. Kind 1 runs as a disposable
 * effect: it installs a remote key handler on the activity and returns the matching dispose
 * result.
 */
package app.zaldebex.player

import androidx.activity.compose.`BackHandlerKt$BackHandler$2$invoke$$inlined$onDispose$1`
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import app.zaldebex.player.ui.MainViewModel

/** Navigation callbacks of the main activity; [kind] selects which body runs. */
class NavigationCallbacks : Function1<Any?, Any?> {
    /**
     * Fixed by the constructor: 0 for the route navigator, 1 for the effect that installs the key
     * handler.
     */
    @JvmField val kind: Int
    /**
     * The meaning of first, second and third depends on kind, and invoke casts them back without
     * checks, so a slot must hold the type that its kind's constructor puts there.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val currentRoute: String?
    @JvmField val navController: NavHostController

    /**
     * Builds kind 1, where first is the activity, second the function and third the view model.
     */
    constructor(
        activity: MainActivity?,
        function: Function1<*, *>,
        model: MainViewModel,
        currentRoute: String?,
        controller: NavHostController
    ) {
        this.kind = 1
        this.first = activity
        this.second = function
        this.third = model
        this.currentRoute = currentRoute
        this.navController = controller
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(argument: Any?): Any? {
        when (kind) {
            0 -> {
                val routes = first as Set<String>
                val options = second as NavOptions
                val state = third as MutableState<Boolean>
                val screen = argument as Screen
                val route = screen.route
                // Does nothing when the screen's route is already the current one, so a repeated
                // tap does not push a duplicate destination.
                if (currentRoute != route) {
                    // The flag is cleared only for routes in the set; any other route navigates
                    // and leaves it unchanged.
                    if (routes.contains(route)) {
                        setAppNavigationFlag(state, false)
                    }
                    navController.navigate(route, options)
                }
                return Unit
            }
            else -> {
                val activity = first as MainActivity?
                val function = second as Function1<*, *>
                val model = third as MainViewModel
                argument as DisposableEffectScope
                // With no activity, no key handler is installed, but a dispose result built from
                // the null activity is still returned.
                if (activity != null) {
                    activity.formulerRemoteKeyHandler = RemoteKeyHandler(function, model, currentRoute,
                        navController, 0)
                }
                // The effect must return a dispose object; this one is built from the fixed value
                // 9 and the same activity.
                return `BackHandlerKt$BackHandler$2$invoke$$inlined$onDispose$1`(9, activity)
            }
        }
    }

    /**
     * Builds kind 0, where first is the route set, second the navigation options and third the
     * boolean state.
     */
    constructor(
        currentRoute: String?,
        routes: Set<String>,
        controller: NavHostController,
        options: NavOptions,
        state: MutableState<Boolean>
    ) {
        this.kind = 0
        this.currentRoute = currentRoute
        this.first = routes
        this.navController = controller
        this.second = options
        this.third = state
    }
}
