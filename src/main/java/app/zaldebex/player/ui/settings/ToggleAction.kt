package app.zaldebex.player.ui.settings

internal class ToggleAction(
    private val compose: Int,
    private val enabled: Boolean,
    private val iterator: (Boolean) -> Unit
) : () -> Unit {
    /**
     * Every compose value makes the same call, so iterator always receives the negation of
     * enabled.
     */
    override fun invoke() {
        val newValue = !enabled
        when (compose) {
            0 -> iterator(newValue)
            1 -> iterator(newValue)
            2 -> iterator(newValue)
            3 -> iterator(newValue)
            else -> iterator(newValue)
        }
    }
}
