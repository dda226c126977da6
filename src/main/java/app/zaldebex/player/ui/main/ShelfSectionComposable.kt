/*
 * Captures the arguments of a ShelfSection call so it can be run later as a (Composer, Int) ->
 * Unit, using the composer given at that time.
 */
package app.zaldebex.player.ui.main

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * [ShelfSection]
 */
class ShelfSectionComposable(
    private val title: String,
    private val items: ArrayList<ShelfItem>,
    private val compact: Boolean,
    private val focused: Boolean,
    private val selected: Boolean,
    private val hidden: Boolean,
    private val onClick: (ShelfItem) -> Unit,
    private val `$changed`: Int,
    private val `$default`: Int
): (Composer, Int) -> Unit{

    override fun invoke(p1: Composer, p2: Int) {
        // The stored $changed gets its lowest bit set before it goes through updateChangedFlags,
        // $default is passed on unchanged, and p2 is ignored.
        ShelfSection(
            title = title,
            items = items,
            compact = compact,
            focused = focused,
            selected = selected,
            hidden = hidden,
            onClick = onClick,
            `$composer` = p1,
            `$changed` = updateChangedFlags(`$changed` or 0x1),
            `$default` = `$default`
        )
    }
}
