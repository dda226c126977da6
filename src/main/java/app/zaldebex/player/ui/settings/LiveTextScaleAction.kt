package app.zaldebex.player.ui.settings

private class LiveTextScaleAction(
    private val preview: Int,
    private val supportingContent: (Float) -> Unit,
    private val colors: Float
) : () -> Unit {
    override fun invoke() {
        when (preview) {
            // Mode 1 steps one size down and wraps: 1.00 gives 0.90, and anything under 0.95 gives
            // 1.30.
            1 -> supportingContent(
                when {
                    colors < 0.95f -> 1.30f
                    colors < 1.08f -> 0.90f
                    colors < 1.22f -> 1.00f
                    else -> 1.15f
                }
            )

            0 -> supportingContent(nextLiveOverlayTextScale(colors))
            else -> supportingContent(nextLiveOverlayTextScale(colors))
        }
    }
}
