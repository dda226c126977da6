/*
 * Composes one ShelfCard inside a lazy list item and marks it focused when the shared state holds
 * its index. Two remembered callbacks go to the card, a focus tracker and a SelectIndexAction, and
 * each is rebuilt only when its inputs change.
 */
package app.zaldebex.player.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

import app.zaldebex.player.ui.epg.SelectIndexAction

/* ktlint-disable */
// @formatter:off

internal class MainMenuScreenLambda34(
    private val item: ShelfItem,
    private val index: Int,
    private val showProgress: Boolean,
    private val showBadge: Boolean,
    private val isPrimary: Boolean,
    private val cardWidth: Dp,
    private val onSelect: Function1<Int, Unit>,
    private val state: MutableState<Int>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        p1: LazyItemScope,
        p2: Composer,
        p3: Int,
    ) {
        // 0x11 keeps bits 0 and 4: with p3 = 16 the item may skip if the composer allows, while p3
        // = 17 always recomposes.
        if ((p3 and 0x11) == 16 && p2.skipping) {
            p2.skipToGroupEnd()
        } else {
            // The state holds the focused index or -1, so only the card whose index matches reads
            // true.
            val focused = index == state.value
            p2.startReplaceableGroup(-1633490746)
            val indexChanged = p2.changed(index)
            var onFocusChanged = p2.rememberedValue()
            // Composer.Empty marks a slot not yet filled, so the first composition always builds
            // the callback.
            if (indexChanged || onFocusChanged === Composer.Empty) {
                // classId 0 makes the tracker write this index into the state on focus.
                onFocusChanged = MainMenuScreenLambda39(index, 0, state)
                p2.updateRememberedValue(onFocusChanged)
            }
            p2.endReplaceableGroup()
            p2.startReplaceableGroup(-1633490746)
            // or rather than || runs both changed calls each time, so each still records its value
            // in its slot.
            val clickChanged = p2.changed(onSelect) or p2.changed(index)
            var onClick = p2.rememberedValue()
            if (clickChanged || onClick === Composer.Empty) {
                onClick = SelectIndexAction(onSelect, index, 1)
                p2.updateRememberedValue(onClick)
            }
            p2.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            ShelfCard(
                item,
                focused,
                showProgress,
                showBadge,
                isPrimary,
                null,
                cardWidth,
                onFocusChanged as Function1<Boolean, Unit>,
                onClick as () -> Unit,
                p2,
                0,
                32,
            )
        }
    }
}
