/*
 * Callable that works out the next live text scale from value.
 */
package app.zaldebex.player.ui.settings

private class LiveTextScaleAction(
    private val mode: Int,
    private val onChange: (Float) -> Unit,
    private val value: Float
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            // Mode 1 steps one size down, like the Petit button in TvTextScaleRow: 1.00 gives
            // 0.90, and anything under 0.95 wraps to 1.30.
            1 -> onChange(
                when {
                    value < 0.95f -> 1.30f
                    value < 1.08f -> 0.90f
                    value < 1.22f -> 1.00f
                    else -> 1.15f
                }
            )

            0 -> onChange(nextLiveOverlayTextScale(value))
            else -> onChange(nextLiveOverlayTextScale(value))
        }
    }
}
