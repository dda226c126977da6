package app.zaldebex.player.ui.vod

import kotlin.Unit
import kotlin.jvm.functions.Function1

/** Callback that ignores its Int argument and returns null. */
internal class VodPageIntCallback(
    private val variant: Int,
) : Function1<Int, Unit?> {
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
