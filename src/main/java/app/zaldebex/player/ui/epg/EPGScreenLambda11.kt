package app.zaldebex.player.ui.epg

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl

class EPGScreenLambda11(
    @JvmField val count: Int,
    @JvmField val variant: Int
) : (ComposerImpl, Int) -> Unit {

    override fun invoke(composer: ComposerImpl, flags: Int) {
        when (variant) {
            0 -> {
                // Skips when the low two flag bits equal 2 and the composer can skip; flags 2 may
                // skip, while flags 3 always redraw.
                if ((flags and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Default style and layout arguments are used in every branch; only the string
                    // differs.
                    TextKt.Text__4IGK_g(`Scale$$ExternalSyntheticOutline0`.m("\u00c0 venir (", count, ")"), null, 0L,
                            0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                }
            }
            1 -> {
                if ((flags and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    TextKt.Text__4IGK_g(`Scale$$ExternalSyntheticOutline0`.m("Enregistr\u00e9es (", count, ")"), null,
                            0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                }
            }
            else -> {
                if ((flags and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Shown one-based
                    val current = count + 1
                    // For example, a count of 0 is displayed as 1.
                    TextKt.Text__4IGK_g(`Scale$$ExternalSyntheticOutline0`.m(current, "Actuelle : "), null, 0L, 0L,
                            null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                }
            }
        }
    }
}
