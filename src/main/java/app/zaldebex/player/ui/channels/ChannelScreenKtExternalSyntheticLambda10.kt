/*
 * Draws one of two composable contents, picked by count. When count is 0 it draws a favorite icon,
 * and its vector, its label ("Retirer des favoris" or "Ajouter aux favoris") and its tint all
 * follow isPrimary. Any other count draws bold text: "Modifier la playlist" when isPrimary is
 * true, otherwise "Nouvelle playlist". Both branches take the composer and the change flags as
 * untyped arguments, and both skip their work when there is nothing to redraw.
 */
package app.zaldebex.player.ui.channels

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.core.app.NavUtils
import androidx.media3.ui.HtmlUtils

class `ChannelScreenKt$$ExternalSyntheticLambda10`(public val count: Int, public val isPrimary: Boolean) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when (this.count) {
            0 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // With changed = 6, changed and 3 is 2, so if the composer is also skipping, the
                // previous output is kept and nothing new is emitted.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val imageVector: ImageVector = if (isPrimary) NavUtils.getFavorite() else HtmlUtils.getFavoriteBorder()
                    val contentDescription = if (isPrimary) "Retirer des favoris" else "Ajouter aux favoris"
                    val tint = if (isPrimary) {
                        // Each branch opens its own replaceable group before it reads the color
                        // scheme, and the single end call below closes whichever group was opened,
                        // so starts and ends stay balanced.
                        composer.startReplaceableGroup(-1514906294)
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
                    } else {
                        composer.startReplaceableGroup(-1514905037)
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                    }
                    composer.end(false)
                    IconKt.Icon_ww6aTOc_2(imageVector, contentDescription, null, tint, composer, 0, 4)
                }
            }
            else -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    TextKt.Text__4IGK_g(
                        (if (isPrimary) "Modifier la playlist" else "Nouvelle playlist"),
                        null, 0L, 0L, FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 196608, 0, 131038,
                    )
                }
            }
        }
    }
}
