package app.zaldebex.player.ui.series

// No-op callback that ignores the given index
object SeriesScreenIntCallback : (Int) -> Unit? {
    /**
     * Returns null rather than Unit for every index, so callers get a nullable result.
     */
    override fun invoke(
        value: Int,
    ): Unit? = null
}
