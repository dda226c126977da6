/*
 * Builds a back action over a navigation controller. It pops the back stack, and when popBackStack
 * reports that nothing was popped, it navigates to the home route with the stored options.
 */
package app.zaldebex.player

import androidx.navigation.NavHostController
import androidx.navigation.NavOptions

/** Goes back, or to the home screen when there is nothing to pop. */
class MainActivityLambda17(
    val controller: NavHostController,
    val options: NavOptions,
    val variant: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        val unit = Unit
        when (variant) {
            0 -> {
                // Both variants behave the same, so the variant only selects between two identical
                // copies.
                if (!controller.popBackStack()) {
                    NavHostController.`navigate$default`(controller, Screen.Home.route, options, 4)
                }
                return unit
            }
            else -> {
                if (!controller.popBackStack()) {
                    NavHostController.`navigate$default`(controller, Screen.Home.route, options, 4)
                }
                return unit
            }
        }
    }
}
