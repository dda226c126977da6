/*
 * Draws the inside of the activation button as a Row body: a 16 dp progress spinner in the
 * scheme's onPrimary color while activation runs, otherwise a stop icon for an active playlist or
 * a play arrow for an inactive one, then a 5 dp gap and an upper-case label. The spinner branch
 * and the icon branch each sit in their own replaceable group, so a change of state swaps only
 * that group's content, while the spacer and the label follow in both cases.
 */
package app.zaldebex.player.ui.playlist

import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.DpKt

import kotlin.math.MathKt

/** Button content: a spinner while activating, otherwise a stop or play icon, followed by the label. */
class ActivationButtonContent(
    val isActivating: Boolean,
    val isActive: Boolean,
) : Function3<RowScopeInstance, ComposerImpl, Int, Any> {

    override fun invoke(instance: RowScopeInstance, composer: ComposerImpl, changed: Int): Any {
        // When the masked changed bits equal 16 and the composer is skipping, the previous output
        // is kept and nothing is emitted.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val companion = Modifier.Companion
            // Activating takes precedence over isActive: with both true, the spinner and the
            // activating label are shown.
            if (isActivating) {
                composer.startReplaceableGroup(-442720539)
                ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(SizeKt.size_3ABfNKs(companion, 16.0f), (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onPrimary, 2.0f, 0L, 0, composer, 390, 24)
                composer.end(false)
            } else {
                composer.startReplaceableGroup(-442437602)
                val vector: ImageVector
                if (isActive) {
                    // The stop vector is built on first use and stored in the shared MathKt._stop
                    // field, so later compositions reuse the same ImageVector.
                    var stop = MathKt._stop
                    if (stop == null) {
                        // Builds and caches the filled stop icon
                        val builder = ImageVector.Builder("Filled.Stop", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val solidColor = SolidColor(Color.Black)
                        val pathNodes = ArrayList<PathNode>(32)
                        // Traced in the 24 by 24 viewport, the path starts at (6,6), moves 12
                        // right to (18,6), 12 down to (18,18), then back to x 6 at (6,18), and
                        // closes, giving a centered 12-unit square.
                        pathNodes.add(PathNode.MoveTo(6.0f, 6.0f))
                        pathNodes.add(PathNode.RelativeHorizontalTo(12.0f))
                        pathNodes.add(PathNode.RelativeVerticalTo(12.0f))
                        pathNodes.add(PathNode.HorizontalTo(6.0f))
                        pathNodes.add(PathNode.Close)
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, pathNodes, solidColor)
                        stop = builder.build()
                        MathKt._stop = stop
                    }
                    vector = stop
                } else {
                    vector = DpKt.getPlayArrow()
                }
                IconKt.Icon_ww6aTOc_2(vector, null, null, 0L, composer, 48, 12)
                composer.end(false)
            }
            OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 5.0f))
            // The label follows the same precedence as the icon: activating first, then active,
            // then inactive.
            TextKt.Text__4IGK_g(if (isActivating) "ACTIVATION…" else if (isActive) "DÉSACTIVER" else "ACTIVER", null, 0L, 0L, null, null, 0L, null, 0L, 2, false, 1, 0, null, composer, 0, 3120, 120830)
        }
        return Unit
    }
}
