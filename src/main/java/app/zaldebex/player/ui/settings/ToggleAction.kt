package app.zaldebex.player.ui.settings

internal class ToggleAction(
    private val row: Int,
    private val enabled: Boolean,
    private val onChange: (Boolean) -> Unit
) : () -> Unit {
    /**
     * Every row value makes the same call, so onChange always receives the negation of
     * enabled.
     */
    override fun invoke() {
        val newValue = !enabled
        when (row) {
            0 -> onChange(newValue)
            1 -> onChange(newValue)
            2 -> onChange(newValue)
            3 -> onChange(newValue)
            else -> onChange(newValue)
        }
    }
}
