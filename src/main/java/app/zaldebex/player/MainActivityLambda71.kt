/*
 * Packs five unrelated callbacks into one two-argument function object. classId picks the branch,
 * and four untyped captured values feed it, each cast by that branch to its own types. Branch 0
 * starts a coroutine in the view model's scope that saves watch progress. Branches 1 and 3 forward
 * to HomeHero and ActionButton, branch 2 draws a recall panel of recent channels, and the last
 * branch draws a text button with a remembered click handler. In the composable branches p1 is the
 * composer and p2 the changed-flags mask, and every remember block rebuilds its value only when a
 * key changed or the slot is still empty.
 */
package app.zaldebex.player

import android.view.View
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NeverEqualPolicy
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key_androidKt
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.lifecycle.ViewModelKt
import androidx.room.`RoomDatabase$$ExternalSyntheticLambda4`
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.`MainViewModel$saveWatchProgress$1`
import app.zaldebex.player.ui.epg.`EPGScreenKt$$ExternalSyntheticLambda7`
import app.zaldebex.player.ui.main.MainMenuScreenKt
import app.zaldebex.player.ui.player.`PlayerScreenKt$PlayerScreen$39$1`
import app.zaldebex.player.ui.player.RemoteSeekKt
import app.zaldebex.player.ui.player.`SystemTrackDialogKt$$ExternalSyntheticLambda5`
import app.zaldebex.player.ui.player.`SystemTrackDialogKt$SystemTrackDialog$1$1$1`
import app.zaldebex.player.ui.settings.SettingsScreenKt
import kotlinx.coroutines.DelayKt

/**
 * The captured fields hold the branch inputs in an order that depends on the branch. classId is
 * read on every call, and any value other than 0 to 3 falls into the last branch.
 */
class MainActivityLambda71(
    @JvmField val captured0: Any?,
    @JvmField val captured1: Any?,
    @JvmField val captured2: Any?,
    @JvmField val captured3: Any?,
    @JvmField val classId: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds the submit-button variant with classId 4. The argument order is swapped, so onSubmit
     * lands in captured0 and text in captured1, which is the order the last branch casts them in.
     */
    constructor(text: String, onSubmit: Function1<*, *>, state: MutableState<*>, state1: MutableState<*>) :
        this(onSubmit, text, state, state1, 4)

    /**
     * The Int placed before classId is accepted but not stored; only classId decides the branch.
     */
    constructor(captured0: Any?, captured1: Any?, captured2: Any?, captured3: Any?, ignored: Int, classId: Int) :
        this(captured0, captured1, captured2, captured3, classId)

    /**
     * Returns Unit from every branch. In branch 0, p1 and p2 are two Longs; in every other branch
     * p1 is the composer, and p2 is the changed-flags mask where a branch reads it.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val i = classId
        // This sentinel is what rememberedValue returns for a slot that was never written, so
        // comparing against it detects the first composition of each remember block.
        val empty = `Composer$Companion`.Empty
        val unit = Unit
        when (i) {
            0 -> {
                // Saves playback progress once both position and duration are known.
                val model = captured0 as MainViewModel
                val s = captured1 as String?
                val title = captured2 as String
                val s2 = captured3 as String?
                val position = p1 as Long
                val duration = p2 as Long
                // Both values must be positive, so zero or negative on either side skips the
                // write. Example: position 0 with duration 5000 does nothing, while position 1200
                // with duration 5000 launches the save.
                if (position > 0L && duration > 0L) {
                    // Empty or whitespace-only titles are replaced by a fixed French fallback
                    // label, so the saved entry never carries a blank name.
                    val s3 = if (title.isBlank()) "Contenu en cours" else title
                    // The write runs in the view model's coroutine scope, so it outlives this
                    // callback and is cancelled only when that scope is cleared.
                    DelayKt.`launch$default`(ViewModelKt.getViewModelScope(model), null, null,
                        `MainViewModel$saveWatchProgress$1`(position, duration, model, s, s3, s2, null), 3)
                }
                return unit
            }
            1 -> {
                val movie = captured0 as Movie
                val onPrimaryClick = captured1 as Function0<*>
                val requester = captured2 as FocusRequester
                val onSecondaryClick = captured3 as Function0<*>
                val composer = p1 as ComposerImpl
                // p2 is ignored, and a fixed flag value from updateChangedFlags is passed instead
                // of the caller's mask.
                MainMenuScreenKt.HomeHero(movie, onPrimaryClick, requester, onSecondaryClick, composer,
                    Updater.updateChangedFlags(1))
                return unit
            }
            2 -> {
                // Recall panel listing the most recent channels.
                val requester = captured0 as FocusRequester
                val onFooterClick = captured1 as Function0<*>
                val recentChannels = captured2 as List<*>
                val onChannelClick = captured3 as Function1<*, *>
                val composer = p1 as ComposerImpl
                val changedFlags = p2 as Int
                val zero: Int = 0
                // When the low two bits equal 2, the caller reports no changed parameters, so a
                // skipping composer reuses the previous output and the whole panel is skipped.
                if ((changedFlags and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The hosting Android View is read here so that the side effect built below
                    // can act on it.
                    val view = composer.consume(AndroidCompositionLocals_androidKt.LocalView) as View
                    composer.startReplaceableGroup(5004770)
                    // This effect has no remember key, so it is created only on the first
                    // composition and reused afterwards.
                    var focusEffectValue = composer.rememberedValue()
                    if (focusEffectValue === empty) {
                        focusEffectValue = `SystemTrackDialogKt$SystemTrackDialog$1$1$1`(requester, null, 1)
                        composer.updateRememberedValue(focusEffectValue)
                    }
                    val focusEffect = focusEffectValue as Function2<*, *, *>
                    composer.end(false)
                    // Because the key is the constant Unit, the effect starts once when the panel
                    // enters composition. It keeps running across recompositions and is cancelled
                    // when the panel leaves.
                    Updater.LaunchedEffect(composer, unit, focusEffect)
                    composer.startReplaceableGroup(5004770)
                    // The view callback is rebuilt whenever a different View instance arrives, so
                    // the side effect never holds on to an old view.
                    val viewChanged = composer.changedInstance(view)
                    var viewEffectValue = composer.rememberedValue()
                    if (viewChanged || viewEffectValue === empty) {
                        viewEffectValue = `RoomDatabase$$ExternalSyntheticLambda4`(12, view)
                        composer.updateRememberedValue(viewEffectValue)
                    }
                    val viewEffect = viewEffectValue as Function0<*>
                    composer.end(false)
                    // SideEffect runs after every successful composition of this branch, not only
                    // the first.
                    Updater.SideEffect(viewEffect, composer)
                    // The outer box fills the screen with 24 dp padding and aligns its child to
                    // the center-right, so the panel hugs the right edge.
                    val boxModifier = OffsetKt.padding_3ABfNKs(SizeKt.FillWholeMaxSize, 24.0f)
                    val alignment = `Alignment$Companion`.CenterEnd
                    composer.startReplaceableGroup(733328855)
                    val boxPolicy = BoxKt.rememberBoxMeasurePolicy(alignment, false, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val boxKeyHash = composer.compoundKeyHash
                    val boxLocals = composer.currentCompositionLocalScope()
                    val nodeConstructor = `ComposeUiNode$Companion`.Constructor
                    val boxMaterializer = LayoutKt.modifierMaterializerOf(boxModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                    Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
                    val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                    Updater.set_impl(composer, boxLocals, setLocals)
                    val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    // The key hash is only written when the node is being inserted or its stored
                    // hash differs, which avoids a redundant update on ordinary recompositions.
                    if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(boxKeyHash, composer, boxKeyHash, setKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(composer, boxMaterializer, composer, zero, 2058660585)
                    val modifierCompanion: Modifier = `Modifier$Companion`.`$$INSTANCE`
                    // The panel is 360 dp wide, filled with the given color at 78 percent opacity,
                    // and rounded by 18 dp. The 18 dp padding is applied after the background, so
                    // it insets the content rather than shrinking the fill.
                    val panelModifier = OffsetKt.padding_3ABfNKs(ImageKt.background_bw27NRU(SizeKt.width_3ABfNKs(modifierCompanion,
                        360.0f), Color.`copy_wmQWz5c$default`(0.78f, ColorKt.Color(4278655529L)),
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(18.0f)), 18.0f)
                    composer.startReplaceableGroup(1849434622)
                    // The key handler is a shared singleton remembered once. Through
                    // onPreviewKeyEvent it sees each key event before any child of the panel does.
                    var keyHandlerValue = composer.rememberedValue()
                    if (keyHandlerValue === empty) {
                        keyHandlerValue = `PlayerScreenKt$PlayerScreen$39$1`.INSTANCE
                        composer.updateRememberedValue(keyHandlerValue)
                    }
                    val keyHandler = keyHandlerValue as Function1<*, *>
                    composer.end(false)
                    val panelKeyModifier = Key_androidKt.onPreviewKeyEvent(panelModifier, keyHandler)
                    composer.startReplaceableGroup(-483455358)
                    val start = `Alignment$Companion`.Start
                    val top = OffsetKt.Top
                    val panelPolicy = ColumnKt.columnMeasurePolicy(top, start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val panelKeyHash = composer.compoundKeyHash
                    val panelLocals = composer.currentCompositionLocalScope()
                    val panelMaterializer = LayoutKt.modifierMaterializerOf(panelKeyModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, panelPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, panelLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != panelKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(panelKeyHash, composer, panelKeyHash, setKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(composer, panelMaterializer, composer, zero, 2058660585)
                    // The cyan heading sits above the list in the same column.
                    TextKt.Text__4IGK_g("RECALL \u00b7 DERNI\u00c8RES CHA\u00ceNES", null, Color.Cyan, 0L, null,
                        null, 0L, null, 0L, 0, false, 0, 0, null, composer, 390, 0, 131066)
                    composer.startReplaceableGroup(-483455358)
                    val listPolicy = ColumnKt.columnMeasurePolicy(top, start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val listKeyHash = composer.compoundKeyHash
                    val listLocals = composer.currentCompositionLocalScope()
                    val listMaterializer = LayoutKt.modifierMaterializerOf(modifierCompanion)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, listPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, listLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != listKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(listKeyHash, composer, listKeyHash, setKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(composer, listMaterializer, composer, zero, 2058660585)
                    // An empty list shows a placeholder line. The else branch opens an empty
                    // group, so both paths open and close exactly one group and the slot layout
                    // stays the same shape between recompositions.
                    if (recentChannels.isEmpty()) {
                        composer.startReplaceableGroup(-1661530882)
                        TextKt.Text__4IGK_g("Aucune cha\u00eene r\u00e9cente.", null, Color.White, 0L, null, null,
                            0L, null, 0L, 0, false, 0, 0, null, composer, 390, 0, 131066)
                    } else {
                        composer.startReplaceableGroup(28551639)
                    }
                    composer.end(false)
                    composer.startReplaceableGroup(-1661527495)
                    // At most six channels are drawn: with ten entries only indexes 0 to 5 appear,
                    // and a shorter list draws every entry.
                    val iterator = recentChannels.take(6).iterator()
                    var index = 0
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        val nextIndex = index + 1
                        // Every element must be a String; any other element type makes this cast
                        // throw.
                        val channel = item as String
                        composer.startReplaceableGroup(5004770)
                        val indexChanged = composer.changed(index)
                        // Each row's focus flag is recreated when its index changes.
                        // NeverEqualPolicy makes every write count as a change, even when the same
                        // boolean is written again.
                        var focusedValue = composer.rememberedValue()
                        if (indexChanged || focusedValue === empty) {
                            focusedValue = Updater.mutableStateOf(false, NeverEqualPolicy.`INSTANCE$2`)
                            composer.updateRememberedValue(focusedValue)
                        }
                        val focused = focusedValue as MutableState<*>
                        composer.end(false)
                        composer.startReplaceableGroup(-1633490746)
                        // The click callback is rebuilt when either the handler or the row index
                        // changes, so a row never keeps a callback built from an older handler or
                        // position.
                        val clickChanged = composer.changed(onChannelClick) or composer.changed(index)
                        var clickValue = composer.rememberedValue()
                        if (clickChanged || clickValue === empty) {
                            clickValue = `EPGScreenKt$$ExternalSyntheticLambda7`(onChannelClick, index, 2)
                            composer.updateRememberedValue(clickValue)
                        }
                        val onClick = clickValue as Function0<*>
                        composer.end(false)
                        // Only the first entry takes the initial focus.
                        val buttonModifier = SizeKt.fillMaxWidth(modifierCompanion, 1.0f)
                            .then(if (index == 0) FocusTraversalKt.focusRequester(modifierCompanion, requester) else modifierCompanion)
                        composer.startReplaceableGroup(5004770)
                        // The focus-change handler is bound to this row's own state object and
                        // writes into it. That state is what switches the border below.
                        val focusedChanged = composer.changed(focused)
                        var focusChangeValue = composer.rememberedValue()
                        if (focusedChanged || focusChangeValue === empty) {
                            focusChangeValue = MainActivityLambda6(focused, 12)
                            composer.updateRememberedValue(focusChangeValue)
                        }
                        val onFocusChanged = focusChangeValue as Function1<*, *>
                        composer.end(false)
                        // While the row is focused, its border widens from 1 to 3 and turns from
                        // gray to cyan. The button content is built from the row index and the
                        // channel string.
                        CardKt.OutlinedButton(onClick, FocusTraversalKt.onFocusChanged(buttonModifier, onFocusChanged),
                            false, null, null,
                            ImageKt.BorderStroke_cXLIe8U(if (focused.value as Boolean) 3.0f
                            else 1.0f, if (focused.value as Boolean) Color.Cyan else Color.Gray),
                            null, null,
                            ThreadMap_jvmKt.composableLambda(composer, 653457155,
                                `SystemTrackDialogKt$$ExternalSyntheticLambda5`(index, 1, channel)), composer, 805306368, 444)
                        // The index advances after each row, so every remember key above is tied
                        // to the row's position in the list.
                        index = nextIndex
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(composer, false, false, true, false)
                    composer.end(false)
                    // The footer takes the focus requester only when there are no rows. Either way
                    // the requester is attached to exactly one node: row 0 when entries exist,
                    // otherwise this button.
                    CardKt.TextButton(onFooterClick,
                        if (recentChannels.isEmpty()) FocusTraversalKt.focusRequester(modifierCompanion, requester) else modifierCompanion,
                        false, null, null, null, null, RemoteSeekKt.`_lambda$_517159246`, composer, 805306368, 508)
                    `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
                    `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
                }
                return unit
            }
            3 -> {
                val icon = captured0 as ImageVector
                val label = captured1 as String
                val onClick = captured2 as Function0<*>
                val enabled = captured3 as Boolean?
                val composer = p1 as ComposerImpl
                // enabled may be null and is passed through as is. p2 is ignored, and a fixed flag
                // value is passed instead.
                SettingsScreenKt.ActionButton(icon, label, onClick, enabled, composer, Updater.updateChangedFlags(49))
                return unit
            }
            else -> {
                val text = captured1 as String
                val onSubmit = captured0 as Function1<*, *>
                val state = captured2 as MutableState<*>
                val state1 = captured3 as MutableState<*>
                val composer = p1 as ComposerImpl
                // This uses the same skip rule as the recall panel: low bits equal to 2 on a
                // skipping composer reuse the previous output.
                if (((p2 as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(-1224400529)
                    // The click handler is rebuilt only when text or onSubmit changes. The two
                    // state holders are captured when it is built and do not act as keys.
                    val changed = composer.changed(text) or composer.changed(onSubmit)
                    var rememberedValue = composer.rememberedValue()
                    if (changed || rememberedValue === empty) {
                        val lambda = MainActivityLambda9(text, onSubmit, state, state1, 2)
                        composer.updateRememberedValue(lambda)
                        rememberedValue = lambda
                    }
                    val onClick = rememberedValue as Function0<*>
                    composer.end(false)
                    // Because the handler is remembered, recompositions with the same text and
                    // callback hand the button the same instance.
                    CardKt.TextButton(onClick, null, false, null, null, null, null,
                        SettingsScreenKt.`lambda$1021453913`, composer, 805306368, 510)
                }
                return unit
            }
        }
    }
}
