/*
 * Emits a horizontal row, padded 6 by 4, holding a title in the theme's titleLarge style and
 * titleColor, then a spacer 6 wide, then the end text tinted with onSurfaceVariant. The row's
 * layout node is built step by step. A row measure policy is made, and a node is created or
 * reused. Its measure policy, composition locals and key hash are set. The modifier is then
 * materialized and the two texts are composed as children, before a final helper call closes the
 * row.
 */
package app.zaldebex.player.ui.channels

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle

class `ChannelScreenKt$$ExternalSyntheticLambda3`(public val title: String, public val titleColor: Long, public val end: String) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        // Skips re-emitting the row when the low flag bits equal 2 and the composer allows
        // skipping, keeping the last output.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val modifier = Modifier.Companion
            val m = OffsetKt.padding_VpY3zN4(modifier, 6.0f, 4.0f)
            val vertical = Alignment.Companion.CenterVertically
            // The groups opened here and the node started below must stay balanced with the ends
            // issued later in this body.
            composer.startReplaceableGroup(693286680)
            val rowMeasurePolicy = RowKt.rowMeasurePolicy(OffsetKt.Start, vertical, composer)
            composer.startReplaceableGroup(-1323940314)
            val compoundKeyHash = composer.compoundKeyHash
            val currentCompositionLocalScope = composer.currentCompositionLocalScope()
            val constructor = ComposeUiNode.Companion.Constructor
            val modifierMaterializerOf = LayoutKt.modifierMaterializerOf(m)
            composer.startReusableNode()
            // A new node is created only while the composer is inserting; on recomposition the
            // node already at this position is reused.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, rowMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
            Updater.set_impl(composer, currentCompositionLocalScope, ComposeUiNode.Companion.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            // The key hash is written on first insertion, or when the remembered value differs
            // from the current compoundKeyHash, so an unchanged hash causes no update.
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
            }
            `Scale$$ExternalSyntheticOutline0`.m(0, modifierMaterializerOf, SkippableUpdater(composer), composer, 2058660585)
            // Typography and color scheme are read from composition locals during composition, so
            // a theme change restyles both texts.
            val titleLarge: TextStyle = (composer.consume(TypographyKt.LocalTypography) as Typography).titleLarge
            TextKt.Text__4IGK_g(title, null, titleColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, titleLarge, composer, 0, 0, 65530)
            OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(modifier, 6.0f))
            val onSurfaceVariant = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
            TextKt.Text__4IGK_g(end, null, onSurfaceVariant, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066)
            `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
        }
    }
}
