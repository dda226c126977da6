package app.zaldebex.player

import androidx.compose.runtime.State
import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.data.model.LiveStream

/**
 * A one-argument function over the value held in [state]. Variant 0 tells whether a stream
 * id is among the favorite channels held there;
 * any other variant runs the callback held in [state].
 */
class StateValueFunction(val state: State<*>, val variant: Int) : Function1<Any?, Any?> {

    override fun invoke(argument: Any?): Any? {
        when (variant) {
            0 -> {
                // The result is true as soon as a favorite with this streamId is found. An empty
                // list gives false.
                val streamId = (argument as LiveStream).streamId
                val favorites = state.value as List<*>?
                var found = false
                if (favorites == null || !favorites.isEmpty()) {
                    val iterator = favorites!!.iterator()
                    do {
                        if (!iterator.hasNext()) {
                            return found
                        }
                    } while ((iterator.next() as FavoriteChannel).streamId != streamId)
                    found = true
                }
                return found
            }
            else -> {
                (state.value as Function0<*>).invoke()
                return Unit
            }
        }
    }
}
