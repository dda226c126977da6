/*
 * Emits one piece of the EPG screen's lazy list, picked by variant: 0 gives a single filter chip,
 * 1 gives a full-width row of three content-type chips, and any other value gives a titled shelf
 * of favorite channels. Each branch first checks whether it may skip. It then remembers its click
 * handler inside a replaceable group, keyed on onSelect plus the chip's type or the favorites
 * list, so recompositions reuse the same handler object until those inputs change. Finally it
 * passes that handler to a Material3 FilterChip or to MainMenuScreenKt.ShelfSection.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.ChipKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode

import app.zaldebex.player.MainActivityLambda121
import app.zaldebex.player.MainActivityLambda52
import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.ui.QuickMenuLambda0
import app.zaldebex.player.ui.main.MainMenuScreenKt
import app.zaldebex.player.ui.main.ShelfItem
import app.zaldebex.player.ui.settings.SettingsScreenLambda10

import java.io.Serializable

/**
 * data must match variant: a String for 0 and 1, and the favorites ArrayList otherwise; the casts
 * below throw ClassCastException on a mismatch.
 */
class EPGScreenLambda0(
    @JvmField val data: Serializable,
    @JvmField val onSelect: Function1<*, *>,
    @JvmField val variant: Int
) : (LazyItemScopeImpl, ComposerImpl, Int) -> Unit {

    override fun invoke(scope: LazyItemScopeImpl, composer: ComposerImpl, flags: Int) {
        val empty = Composer.Companion.Empty
        when (variant) {
            // "All groups" chip
            0 -> {
                val selectedGroup = data as String
                // Skips only when flags masked with 0x11 equal 16 and the composer allows
                // skipping; for example flags 0x10 give 16 and may skip, while 0x11 give 17 and
                // always redraw.
                if ((flags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The chip is selected only for the exact string "all"; any other group value
                    // leaves it unselected.
                    val isAll = selectedGroup == "all"
                    composer.startReplaceableGroup(5004770)
                    val changed = composer.changed(onSelect)
                    var onClick = composer.rememberedValue()
                    // Empty marks a slot that holds nothing yet, so the first composition always
                    // builds the handler, and later ones rebuild it only when onSelect is a
                    // different value.
                    if (changed || onClick === empty) {
                        onClick = MainActivityLambda121(7, onSelect)
                        composer.updateRememberedValue(onClick)
                    }
                    val onClickFn = onClick as Function0<*>
                    // Closes the group opened before the remember step; each start must be matched
                    // before the chip is emitted, or the composer's groups go out of step.
                    composer.end(false)
                    ChipKt.FilterChip(isAll, onClickFn, EPGScreenKt.`_lambda$_1576223989`, null, false, null, null,
                            null, null, null, null, composer, 384, 4088)
                }
            }
            // Row of content type chips
            1 -> {
                val selectedType = data as String
                if ((flags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = SizeKt.fillMaxWidth(Modifier.Companion, 1.0f)
                    // The row fills the width and spaces its chips 6 apart.
                    val arrangement = Arrangement.SpacedAligned(6.0f, `Arrangement$spacedBy$1`.INSTANCE)
                    composer.startReplaceableGroup(693286680)
                    val measurePolicy = RowKt.rowMeasurePolicy(arrangement, Alignment.Companion.Top, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localScope = composer.currentCompositionLocalScope()
                    val constructor = ComposeUiNode.Companion.Constructor
                    val materialized = LayoutKt.modifierMaterializerOf(modifier)
                    composer.startReusableNode()
                    // A new layout node is created only on first insertion; on recomposition the
                    // existing node is reused and only its properties are set below.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localScope, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The composite key hash is written again only when inserting or when the
                    // remembered value differs from the current hash.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash,
                                setCompositeKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(0, materialized, SkippableUpdater(composer), composer,
                            2058660585)
                    composer.startReplaceableGroup(-224304672)
                    for (pair in listOf(Pair("live", "DIRECT"), Pair("vod", "FILMS"), Pair("series", "S\u00c9RIES"))) {
                        val type = pair.first
                        val label = pair.second
                        // Selection is an exact match on the key, not the label; for example
                        // selectedType "vod" selects only the FILMS chip.
                        val isSelected = selectedType == type
                        // Each loop pass opens its own group, so every chip keeps a separate
                        // remembered handler that is rebuilt when onSelect or that chip's type
                        // changes.
                        composer.startReplaceableGroup(-1633490746)
                        // or is used instead of || so both changed checks run on every pass and
                        // each records its current value.
                        val changed = composer.changed(onSelect) or composer.changed(type)
                        var onClick = composer.rememberedValue()
                        if (changed || onClick === empty) {
                            onClick = SettingsScreenLambda10(onSelect, type, 1)
                            composer.updateRememberedValue(onClick)
                        }
                        val onClickFn = onClick as Function0<*>
                        composer.end(false)
                        ChipKt.FilterChip(isSelected, onClickFn,
                                ThreadMap_jvmKt.composableLambda(composer, -1870748155,
                                QuickMenuLambda0(label, 5, 0.toByte())), null, false, null,
                                null, null, null, null, null, composer, 384, 4088)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(composer, false, false, true, false)
                    composer.end(false)
                }
            }
            // Favorite channels shelf
            else -> {
                val favorites = data as ArrayList<*>
                if ((flags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Each FavoriteChannel becomes a ShelfItem, and a null icon is replaced by an
                    // empty string so ShelfItem always receives a non-null value.
                    val shelfItems = favorites.map {
                        val channel = it as FavoriteChannel
                        ShelfItem(channel.name, channel.icon ?: "")
                    }
                    composer.startReplaceableGroup(-1633490746)
                    // changedInstance compares the list by instance, so a list mutated in place is
                    // not treated as changed when deciding whether to rebuild the handler.
                    val changed = composer.changedInstance(favorites) or composer.changed(onSelect)
                    var onItemClick = composer.rememberedValue()
                    if (changed || onItemClick === empty) {
                        onItemClick = MainActivityLambda52(favorites, 6, onSelect)
                        composer.updateRememberedValue(onItemClick)
                    }
                    val onItemClickFn = onItemClick as Function1<*, *>
                    composer.end(false)
                    MainMenuScreenKt.ShelfSection("MES CHA\u00ceNES FAVORITES", shelfItems, false, true, true, true,
                            onItemClickFn, composer, 224262, 4)
                }
            }
        }
    }
}
