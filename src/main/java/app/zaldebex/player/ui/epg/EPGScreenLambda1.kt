/*
 * Emits one of two recording filter chips for the EPG list. Variant 0 is selected when filter is
 * "archived" and is labelled by EPGScreenLambda11 with variant 1. Any other variant is selected
 * when filter is "scheduled" and is labelled with variant 0. Both labels receive count. Each chip
 * remembers its click handler and rebuilds it only when onSelect changes. The two branches differ
 * only in the selection string, the MainActivityLambda121 number and the label variant.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.ChipKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt

import app.zaldebex.player.MainActivityLambda121

class EPGScreenLambda1(
    @JvmField val filter: String,
    @JvmField val onSelect: Function1<*, *>,
    @JvmField val count: Int,
    @JvmField val variant: Int
) : (LazyItemScopeImpl, ComposerImpl, Int) -> Unit {

    override fun invoke(scope: LazyItemScopeImpl, composer: ComposerImpl, flags: Int) {
        val empty = Composer.Companion.Empty
        when (variant) {
            // Recorded programs chip
            0 -> {
                // Masked flags equal to 16 together with a skipping composer leave the chip as it
                // was last drawn.
                if ((flags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val isSelected = filter == "archived"
                    composer.startReplaceableGroup(5004770)
                    val changed = composer.changed(onSelect)
                    var onClick = composer.rememberedValue()
                    // On first composition the slot holds Empty, so the handler is always created
                    // then.
                    if (changed || onClick === empty) {
                        onClick = MainActivityLambda121(6, onSelect)
                        composer.updateRememberedValue(onClick)
                    }
                    val onClickFn = onClick as Function0<*>
                    composer.end(false)
                    // The label is passed as a composable lambda holding count, so the chip text
                    // reflects the number given to this object.
                    ChipKt.FilterChip(isSelected, onClickFn,
                            ThreadMap_jvmKt.composableLambda(composer, -1094726270,
                            EPGScreenLambda11(count, 1)), null, false, null, null, null, null,
                            null, null, composer, 384, 4088)
                }
            }
            // Scheduled programs chip
            else -> {
                if ((flags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This is an exact match: any other filter, including "archived", leaves this
                    // chip unselected.
                    val isSelected = filter == "scheduled"
                    composer.startReplaceableGroup(5004770)
                    val changed = composer.changed(onSelect)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === empty) {
                        onClick = MainActivityLambda121(5, onSelect)
                        composer.updateRememberedValue(onClick)
                    }
                    val onClickFn = onClick as Function0<*>
                    composer.end(false)
                    ChipKt.FilterChip(isSelected, onClickFn,
                            ThreadMap_jvmKt.composableLambda(composer, 368911747,
                            EPGScreenLambda11(count, 0)), null, false, null, null, null, null,
                            null, null, composer, 384, 4088)
                }
            }
        }
    }
}
