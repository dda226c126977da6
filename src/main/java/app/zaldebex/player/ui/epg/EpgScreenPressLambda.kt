package app.zaldebex.player.ui.epg

import androidx.compose.foundation.AbstractClickableNode
import androidx.compose.foundation.TapIndicationDelay
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.delay

/** Emits a press interaction, after the tap indication delay when the press is to be delayed. */
private class EpgScreenPressLambda(
    private val isDelayed: () -> Boolean,
    private val pressPosition: Offset,
    private val interactionSource: MutableInteractionSourceImpl,
    private val interactionData: AbstractClickableNode.InteractionData,
) : suspend () -> Unit {
    /** Emits a press interaction, after the tap indication delay when the press is to be delayed. */
    override suspend fun invoke() {
        // If the coroutine is cancelled during the delay, no press is emitted or stored.
        if (isDelayed()) delay(TapIndicationDelay)
        val press = PressInteraction.Press(pressPosition)
        interactionSource.emit(press)
        // Stored after emitting so a later release or cancel can refer to this same press
        // instance.
        interactionData.pressInteraction = press
    }
}
