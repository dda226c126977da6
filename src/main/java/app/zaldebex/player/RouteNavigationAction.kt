/*
 * Turns a fixed integer destination into one navigation step on the given controller, so one
 * callback class can serve many buttons; invoke reads only its two fields and every branch returns
 * Unit.
 */
package app.zaldebex.player

import androidx.navigation.NavHostController

/**
 * Each destination maps to one navigation action. Destinations 3, 8 and 9 only pop, and any
 * destination above 10 opens settings.
 */
class RouteNavigationAction(@JvmField val controller: NavHostController, @JvmField val destination: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        when (destination) {
            0 -> {
                val screen = Screen.Live
                val route = screen.route
                // When the Live route is not on the back stack, the current entry is popped and
                // Live is navigated to.
                if (!controller.popBackStack(route, false)) {
                    // popBackStack(route, false) keeps an existing Live entry on top and returns
                    // true; only on false is the current entry dropped first, so Live replaces it
                    // rather than stacking above it.
                    controller.popBackStack()
                    controller.navigate(screen.route)
                }
                return Unit
            }
            1 -> {
                controller.navigate("list_management")
                return Unit
            }
            2 -> {
                controller.navigate("activation")
                return Unit
            }
            3 -> {
                controller.popBackStack()
                return Unit
            }
            4 -> {
                controller.navigate("settings")
                return Unit
            }
            // Like destination 2, this opens activation; 6 and 10 likewise share playlists, and 4
            // shares settings with the fallback.
            5 -> {
                controller.navigate("activation")
                return Unit
            }
            6 -> {
                controller.navigate("playlists")
                return Unit
            }
            7 -> {
                controller.navigate("search")
                return Unit
            }
            8 -> {
                controller.popBackStack()
                return Unit
            }
            9 -> {
                controller.popBackStack()
                return Unit
            }
            10 -> {
                controller.navigate("playlists")
                return Unit
            }
            else -> {
                // Negative values land here as well, so -1 opens settings just like 11.
                controller.navigate("settings")
                return Unit
            }
        }
    }
}
