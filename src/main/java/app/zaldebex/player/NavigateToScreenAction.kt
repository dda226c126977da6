package app.zaldebex.player

/** Navigates to [screen]; every variant does the same. */
class NavigateToScreenAction(
    val onNavigate: Function1<Screen, *>,
    val screen: Screen,
    val variant: Int,
) : Function0<Any?> {

    /**
     * The sidebar passes 1 for main entries and 2 for extra entries. Any value reaches onNavigate
     * with screen, and its result is dropped.
     */
    override fun invoke(): Any? {
        val unit = Unit
        when (variant) {
            0 -> {
                onNavigate.invoke(screen)
                return unit
            }
            1 -> {
                onNavigate.invoke(screen)
                return unit
            }
            else -> {
                onNavigate.invoke(screen)
                return unit
            }
        }
    }
}
