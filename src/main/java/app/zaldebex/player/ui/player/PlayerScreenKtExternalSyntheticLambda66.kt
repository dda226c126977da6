/*
 * Composes one of three bodies, picked by the classId that each constructor fixes: a column of
 * selectable track buttons built from media track groups (0), the playlist form dialog (1), or the
 * settings action bar (2). The fields subject, callback and extra mean something different in each
 * branch, and invoke casts them back, so a field only makes sense together with the classId set
 * beside it. In the track branch, each button's click handler is remembered in the composition and
 * rebuilt only when its inputs change. The selected track is marked by its container color.
 */
package app.zaldebex.player.ui.player

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.media3.common.`Tracks$Group`

import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.ui.playlist.PlaylistScreenKt
import app.zaldebex.player.ui.settings.SettingsScreenKt
import app.zaldebex.player.ui.vod.VodScreenKtExternalSyntheticLambda19

class PlayerScreenKtExternalSyntheticLambda66 : Function2<Any?, Any?, Any?> {
    // Selects which of the merged lambda bodies this instance runs.
    val classId: Int
    val subject: Any?
    val action: Function0<Unit>
    val callback: Function<*>
    val extra: Int

    /**
     * Used for the playlist form dialog; extra is later combined into that dialog's changed mask.
     */
    constructor(playlist: Playlist, action: Function0<Unit>, callback: Function4<Any?, Any?, Any?, Any?, Unit>, extra: Int) {
        this.classId = 1
        this.subject = playlist
        this.action = action
        this.callback = callback
        this.extra = extra
    }

    /**
     * Used for the track list; extra is forwarded to each track label and is also tested against 3
     * to decide whether the extra button is shown.
     */
    constructor(groups: ArrayList<*>, extra: Int, action: Function0<Unit>, callback: Function2<Any?, Any?, Unit>) {
        this.classId = 0
        this.subject = groups
        this.extra = extra
        this.action = action
        this.callback = callback
    }

    /**
     * Used for the settings action bar; the second callback travels in subject, so branch 2 casts
     * subject back to a Function0.
     */
    constructor(action: Function0<Unit>, secondAction: Function0<Unit>, callback: Function1<Any?, Unit>, extra: Int) {
        this.classId = 2
        this.action = action
        this.subject = secondAction
        this.callback = callback
        this.extra = extra
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(rawComposer: Any?, rawChanged: Any?): Any? {
        when (classId) {
            0 -> {
                val groups = subject as ArrayList<*>
                val onTrackSelected = callback as Function2<Any?, Any?, Unit>
                val composer = rawComposer as ComposerImpl
                // The body is skipped when the low two bits of the changed mask equal 2 and the
                // composer is skipping, which leaves the previous layout in place.
                if (((rawChanged as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val companion = `Modifier$Companion`.`$$INSTANCE`
                    val fillMaxWidth = SizeKt.fillMaxWidth(companion, 1.0f)
                    composer.startReplaceableGroup(-483455358)
                    val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, `Alignment$Companion`.Start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val compoundKeyHash = composer.compoundKeyHash
                    val currentCompositionLocalScope = composer.currentCompositionLocalScope()
                    val factory = `ComposeUiNode$Companion`.Constructor
                    val modifierMaterializerOf = LayoutKt.modifierMaterializerOf(fillMaxWidth)
                    composer.startReusableNode()
                    // A new layout node is created only while inserting; on later recompositions
                    // the existing node is reused, and only its measure policy, composition locals
                    // and key hash are refreshed.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnMeasurePolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    Updater.set_impl(composer, currentCompositionLocalScope, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    // The composite key hash is written only when the node is new or the
                    // remembered hash differs, which avoids a redundant update on every pass.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(0, modifierMaterializerOf, SkippableUpdater(composer), composer, 2058660585)
                    composer.startReplaceableGroup(1368389933)
                    for (element in groups) {
                        val group = element as `Tracks$Group`
                        composer.startReplaceableGroup(1368391124)
                        val length = group.length
                        // Track indices run from 0 to group.length minus 1 and index both formats
                        // and trackSelected, so a group of 3 tracks yields buttons for indices 0,
                        // 1 and 2, in that order.
                        for (trackIndex in 0 until length) {
                            val format = group.mediaTrackGroup.formats[trackIndex]
                            val isTrackSelected = group.trackSelected[trackIndex]
                            composer.startReplaceableGroup(-1746271574)
                            // The click handler is rebuilt only when onTrackSelected, the group
                            // instance or the index changes, or on first composition while the
                            // slot is still empty; otherwise the stored handler is reused.
                            val changed = composer.changed(onTrackSelected) or composer.changedInstance(group) or composer.changed(trackIndex)
                            var rememberedValue = composer.rememberedValue()
                            if (changed || rememberedValue === `Composer$Companion`.Empty) {
                                rememberedValue = PlayerScreenKtExternalSyntheticLambda0(onTrackSelected, group, trackIndex)
                                composer.updateRememberedValue(rememberedValue)
                            }
                            val onClick = rememberedValue as Function0<Unit>
                            composer.end(false)
                            val buttonModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                            val containerColor: Long
                            // Each branch opens its own replaceable group, so the slot table has a
                            // different shape for selected and unselected buttons; a selected
                            // track gets primaryContainer from the current color scheme, and the
                            // others stay transparent.
                            if (isTrackSelected) {
                                composer.startReplaceableGroup(-445763268)
                                containerColor = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primaryContainer
                                composer.end(false)
                            } else {
                                composer.startReplaceableGroup(-445762377)
                                composer.end(false)
                                containerColor = Color.Transparent
                            }
                            CardKt.TextButton(onClick, buttonModifier, false, null, CardKt.textButtonColors_ro_MJ88(containerColor, 0L, composer, 14), null, null, ThreadMap_jvmKt.composableLambda(composer, 2146702059, PlayerScreenKtExternalSyntheticLambda1(format, trackIndex, isTrackSelected, extra)), composer, 805306416, 492)
                        }
                        composer.end(false)
                    }
                    composer.end(false)
                    // When there are no groups at all, a gray placeholder text is shown; a
                    // non-empty group list whose groups all hold zero tracks shows neither buttons
                    // nor the placeholder.
                    if (groups.isEmpty()) {
                        composer.startReplaceableGroup(-527897085)
                        TextKt.Text__4IGK_g("Aucune piste disponible", null, Color.Gray, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 390, 0, 131066)
                    } else {
                        composer.startReplaceableGroup(-630660194)
                    }
                    composer.end(false)
                    // Track type 3 offers an extra button below the track list.
                    if (extra == 3) {
                        composer.startReplaceableGroup(-527729716)
                        composer.startReplaceableGroup(5004770)
                        val changed2 = composer.changed(action)
                        var rememberedValue2 = composer.rememberedValue()
                        // The handler for the extra button is remembered against action alone and
                        // is recreated only when action changes.
                        if (changed2 || rememberedValue2 === `Composer$Companion`.Empty) {
                            rememberedValue2 = VodScreenKtExternalSyntheticLambda19(3, action)
                            composer.updateRememberedValue(rememberedValue2)
                        }
                        val onClick = rememberedValue2 as Function0<Unit>
                        composer.end(false)
                        CardKt.TextButton(onClick, SizeKt.fillMaxWidth(companion, 1.0f), false, null, null, null, null, RemoteSeekKt.`lambda$997902323`, composer, 805306416, 508)
                    } else {
                        composer.startReplaceableGroup(-630660194)
                    }
                    composer.end(false)
                    `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
                }
            }
            1 -> {
                val playlist = subject as Playlist
                val onSave = callback as Function4<Any?, Any?, Any?, Any?, Unit>
                val composer = rawComposer as ComposerImpl
                // The lowest bit is set on extra before it becomes the dialog's changed mask, so
                // an extra of 6 goes in as 7; branch 2 builds its mask the same way for the action
                // bar.
                PlaylistScreenKt.PlaylistFormDialog(playlist, action, onSave, composer, Updater.updateChangedFlags(1 or extra))
            }
            else -> {
                // The cast throws if subject does not hold a Function0, which the third
                // constructor ensures it does.
                val secondAction = subject as Function0<Unit>
                val onChange = callback as Function1<Any?, Unit>
                val composer = rawComposer as ComposerImpl
                SettingsScreenKt.SettingsActionBar(action, secondAction, onChange, composer, Updater.updateChangedFlags(1 or extra))
            }
        }
        return Unit
    }
}
