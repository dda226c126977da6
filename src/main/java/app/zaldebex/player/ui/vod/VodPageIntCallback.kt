package app.zaldebex.player.ui.vod

/** Callback that ignores its Int argument and returns null. */
internal class VodPageIntCallback(
    private val variant: Int,
) : (Int) -> Unit? {
    /**
     * Every call returns null whatever the argument, for both shared instances.
     */
    override fun invoke(value: Int): Unit? = null

    companion object {
        @JvmField
        val INSTANCE = VodPageIntCallback(0)

        @JvmField
        val INSTANCE1 = VodPageIntCallback(1)
    }
}
