package app.zaldebex.player.ui.player

/** Scales a fraction by [duration] and passes the resulting position to [onSeek]. */
class SeekScaledLambda(
    private val onSeek: (Long) -> Unit,
    private val duration: Long,
) : (Float) -> Unit {
    /**
     * The product is a Float before truncation, so 0.25 of 60000 seeks to 15000.
     */
    override fun invoke(fraction: Float) { onSeek((duration * fraction).toLong()) }
}
