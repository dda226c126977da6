/*
 * Hands a picked LiveStream to ChannelScreen$openChannel along with the stored callbacks and the
 * selectedStream and size states; both index branches make the same call, so index does not change
 * the outcome.
 */
package app.zaldebex.player.ui.channels

import androidx.compose.runtime.MutableState

import app.zaldebex.player.data.model.LiveStream

class `ChannelScreenKt$$ExternalSyntheticLambda18`(public val onOpenStream: Function1<Any?, Unit>, public val selectedStream: MutableState<Any?>, public val onStreamOpened: Function1<Any?, Unit>, public val size: MutableState<Any?>, public val index: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (this.index) {
            0 -> {
                ChannelScreenKt.`ChannelScreen$openChannel`(onOpenStream, selectedStream, onStreamOpened, size, p1 as LiveStream)
            }
            else -> {
                ChannelScreenKt.`ChannelScreen$openChannel`(onOpenStream, selectedStream, onStreamOpened, size, p1 as LiveStream)
            }
        }
    }
}
