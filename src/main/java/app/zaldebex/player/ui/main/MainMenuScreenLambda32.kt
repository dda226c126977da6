/*
 * Keeps every argument of one HeaderIconButton call so the call can be replayed later with a new
 * composer, leaving defaults as given and adjusting only the changed flags.
 */
package app.zaldebex.player.ui.main

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector

/* ktlint-disable */
// @formatter:off

// Recomposes HeaderIconButton with the arguments of its last call
internal class MainMenuScreenLambda32(
    private val onClick: () -> Unit,
    private val icon: ImageVector,
    private val label: String,
    private val selected: Boolean,
    private val focusRequester: FocusRequester?,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * p2 is not used; the flags come from the stored changed value, with its lowest bit set.
     */
    override fun invoke(p1: Composer, p2: Int) {
        HeaderIconButton(onClick, icon, label, selected, focusRequester, p1, updateChangedFlags(changed or 1), defaults)
    }
}
