/*
 * Wraps a callback with a Boolean state; classId picks the handling. Watch-history items and Long
 * values set the state to false and then pass the value on, while LiveStream values go to
 * selectChannel together with the callback and state.
 */
package app.zaldebex.player.ui.main

import androidx.compose.runtime.MutableState

import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.channels.selectChannel

/* ktlint-disable */
// @formatter:off

internal class MainMenuScreenLambda42(
    private val function: Function1<Any?, Unit>,
    private val state: MutableState<Boolean>,
    private val classId: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> {
                val item = p1 as WatchHistoryItem
                state.value = false
                function.invoke(item)
            }
            1 -> {
                selectChannel(function, state, p1 as LiveStream)
            }
            2 -> {
                selectChannel(function, state, p1 as LiveStream)
            }
            else -> {
                val time2 = p1 as Long
                // The state is cleared before the callback runs, so the callback already sees it
                // as false.
                state.value = false
                function.invoke(time2)
            }
        }
    }
}
