/*
 * Stores all eleven arguments of a ShelfCard call so the card can be composed again later with a
 * fresh composer.
 */
package app.zaldebex.player.ui.main

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp

/* ktlint-disable */
// @formatter:off

// Recomposes ShelfCard with the arguments of its last call
internal class MainMenuScreenLambda38(
    private val item: ShelfItem,
    private val selected: Boolean,
    private val showProgress: Boolean,
    private val showBadge: Boolean,
    private val isPrimary: Boolean,
    private val focusRequester: FocusRequester?,
    private val cardWidth: Dp,
    private val onFocusChanged: Function1<Boolean, Unit>,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        // Arguments go back in their stored order; only the composer is new, and the changed value
        // gets its lowest bit set before updateChangedFlags rewrites it, while p2 is not used.
        ShelfCard(
            item,
            selected,
            showProgress,
            showBadge,
            isPrimary,
            focusRequester,
            cardWidth,
            onFocusChanged,
            onClick,
            p1,
            updateChangedFlags(changed or 1),
            defaults,
        )
    }
}
