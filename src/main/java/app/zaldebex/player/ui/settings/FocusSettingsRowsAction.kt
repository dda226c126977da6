package app.zaldebex.player.ui.settings

import androidx.compose.ui.focus.FocusProperties

private class FocusSettingsRowsAction(
    private val rows: TvSettingsRows?,
    private val button: Int
) : (FocusProperties) -> Unit {
    /**
     * Both branches are identical. Focus is allowed only when rows is null, matching
     * TvTextScaleRow.
     */
    override fun invoke(properties: FocusProperties) {
        when (button) {
            0 -> properties.canFocus = rows == null
            else -> properties.canFocus = rows == null
        }
    }
}
