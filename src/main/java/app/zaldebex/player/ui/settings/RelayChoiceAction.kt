/*
 * Callable that moves the relay choice to the next entry of options, wrapping after the last, and
 * applies it through RelayAccess.
 */
package app.zaldebex.player.ui.settings

import androidx.compose.runtime.MutableState
import app.zaldebex.player.utils.RelayAccess

private class RelayChoiceAction(
    private val options: List<String>,
    private val context: android.content.Context,
    private val relay: MutableState<String>,
    private val configure: Int
) : () -> Unit {
    override fun invoke() {
        when (configure) {
            0 -> {
                // A value not in options gives index -1, so the choice falls to options[0]; an
                // empty list makes the % throw ArithmeticException.
                val i = options.indexOf(relay.value)
                relay.value = options[(i + 1) % options.size]
                RelayAccess.setMode(context, relay.value)
            }

            else -> {
                val i = options.indexOf(relay.value)
                relay.value = options[(i + 1) % options.size]
                // The choice is saved under relay_server in the private zaldebex_server
                // preferences before RelayAccess.apply runs.
                context.getSharedPreferences("zaldebex_server", android.content.Context.MODE_PRIVATE)
                    .edit().putString("relay_server", relay.value).apply()
                RelayAccess.apply(context)
            }
        }
    }
}
