/*
 * Binds a single-argument function to one of ten fixed values chosen by kind, so that it can serve
 * where a no-argument callback is expected: five screens, three filter strings and the two signed
 * 10000 values.
 */
package app.zaldebex.player

/** Calls [function] with a fixed argument chosen by [kind]. */
class FixedArgumentAction(kind: Int, function: Function1<*, *>) : Function0<Unit> {
    @JvmField val kind: Int = kind
    @JvmField val function: Function1<*, *> = function

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // The cast is unchecked, so a function whose parameter cannot take the chosen value fails
        // only here, with a ClassCastException, when the action runs.
        val action = function as Function1<Any?, Any?>
        // Any kind outside 0 to 9 passes null.
        when (kind) {
            0 -> action.invoke(Screen.Guide)
            1 -> action.invoke(Screen.Home)
            2 -> action.invoke(Screen.Live)
            3 -> action.invoke(Screen.Films)
            4 -> action.invoke(Screen.Series)
            5 -> action.invoke("scheduled")
            6 -> action.invoke("archived")
            7 -> action.invoke("all")
            8 -> action.invoke(-10000L)
            9 -> action.invoke(10000L)
            else -> action.invoke(null)
        }
    }
}
