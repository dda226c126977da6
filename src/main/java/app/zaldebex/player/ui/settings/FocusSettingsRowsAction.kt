package app.zaldebex.player.ui.settings

private class FocusSettingsRowsAction(
    private val isDense: TvSettingsRows?,
    private val cancel: Int
) : (androidx.compose.ui.focus.FocusProperties) -> Unit {
    /**
     * Both branches are identical. Focus is allowed only when isDense is null, matching
     * TvTextScaleRow.
     */
    override fun invoke(properties: androidx.compose.ui.focus.FocusProperties) {
        when (cancel) {
            0 -> properties.canFocus = isDense == null
            else -> properties.canFocus = isDense == null
        }
    }
}
