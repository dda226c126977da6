/*
 * Wraps a navigation callback and a target screen as a no-argument action, so an entry's click can
 * be remembered and handed on as a plain Function0. Invoking it passes the screen to the callback
 * and returns Unit.
 */
package app.zaldebex.player

/** Navigates to [screen]; every variant does the same. */
class NavigateToScreenAction(
    val onNavigate: Function1<Screen, *>,
    val screen: Screen,
    val variant: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (variant) {
            0 -> {
                onNavigate.invoke(screen)
                return Unit
            }
            1 -> {
                onNavigate.invoke(screen)
                return Unit
            }
            else -> {
                onNavigate.invoke(screen)
                return Unit
            }
        }
    }
}
