package app.zaldebex.player

import androidx.navigation.NavHostController
import androidx.room.`TransactorKt$$ExternalSyntheticLambda0`

/**
 * Each classId maps to one navigation action. Ids 3, 8 and 9 only pop, and any id above 10 opens
 * settings.
 */
class MainActivityLambda81(@JvmField val controller: NavHostController, @JvmField val classId: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        val i = classId
        val unit = Unit
        when (i) {
            0 -> {
                val screen = `Screen$Live`.INSTANCE
                val route = screen.route
                // The second call runs only if the pop found the Live route. When either call
                // returns false, the current entry is popped and Live is navigated to with fresh
                // options.
                if (!controller.popBackStackInternal(route, false, false)
                    || !controller.dispatchOnDestinationChanged()) {
                    controller.popBackStack()
                    controller.navigate(screen.route, `TransactorKt$$ExternalSyntheticLambda0`(4))
                }
                return unit
            }
            1 -> {
                // Mask 6 leaves navOptions and navigator extras at their defaults; the null is
                // only a placeholder.
                NavHostController.`navigate$default`(controller, "list_management", null, 6)
                return unit
            }
            2 -> {
                NavHostController.`navigate$default`(controller, "activation", null, 6)
                return unit
            }
            3 -> {
                controller.popBackStack()
                return unit
            }
            4 -> {
                NavHostController.`navigate$default`(controller, "settings", null, 6)
                return unit
            }
            5 -> {
                NavHostController.`navigate$default`(controller, "activation", null, 6)
                return unit
            }
            6 -> {
                NavHostController.`navigate$default`(controller, "playlists", null, 6)
                return unit
            }
            7 -> {
                NavHostController.`navigate$default`(controller, "search", null, 6)
                return unit
            }
            8 -> {
                controller.popBackStack()
                return unit
            }
            9 -> {
                controller.popBackStack()
                return unit
            }
            10 -> {
                NavHostController.`navigate$default`(controller, "playlists", null, 6)
                return unit
            }
            else -> {
                NavHostController.`navigate$default`(controller, "settings", null, 6)
                return unit
            }
        }
    }
}
