/*
 * Registers one lazy-list item per entry of channels and hands each item the selected index, the
 * focus and live flags, the selection callback, the spacing, the padding and the seed, so every
 * row can draw itself.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.`GlobalSnapshot$1$1$1`

class PlayerScreenKtExternalSyntheticLambda6(val channels: List<*>, val selectedIndex: Int, val isFocused: Boolean, val onSelect: Function1<Any?, Unit>, val isLive: Boolean, val spacing: Float, val padding: Float, val seed: Long) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val content = p1 as LazyListIntervalContent
        val list = channels
        val size = list.size
        val contentType = `GlobalSnapshot$1$1$1`(9, list)
        val itemContent = `PlayerScreenKt$LiveChannelOverlay$lambda$324$lambda$323$lambda$315$lambda$314$lambda$313$$inlined$itemsIndexed$default$3`(list, selectedIndex, isFocused, onSelect, isLive, spacing, padding, seed)
        // Passing null as the key leaves the items keyed by position, and an empty channels list
        // registers zero items.
        content.items(size, null, contentType, ComposableLambdaImpl(itemContent, true, -1091073711))
        return Unit
    }
}
