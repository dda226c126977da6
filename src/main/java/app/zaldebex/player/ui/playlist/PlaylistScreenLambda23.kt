/*
 * Draws the playlist screen body inside the padding it is given. It builds a column holding a bold
 * header row, a header text button, an optional extra button, and then either an empty-state
 * message or a one-column lazy grid of playlists. After the column closes, it emits up to four
 * dialogs, each gated by one of the shared MutableState holders: a create form, an edit form, a
 * delete confirmation for one playlist, and a second confirmation tied to showDeleteDialog and
 * selectedText. Handlers for buttons and dialogs are cached in the composer's remembered slots and
 * rebuilt only when their keyed inputs change. Every group opened on the composer must be closed
 * in matching order, including the empty groups opened on branches that draw nothing.
 */
package app.zaldebex.player.ui.playlist

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.animation.core.`AnimateAsStateKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.grid.`GridCells$Fixed`
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpKt

import app.zaldebex.player.MainActivityLambda2
import app.zaldebex.player.MainActivityLambda36
import app.zaldebex.player.MainActivityLambda59
import app.zaldebex.player.MainActivityLambda64
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.ui.player.PlayerScreenLambda16
import app.zaldebex.player.ui.player.PlayerScreenLambda39

import kotlin.text.`StringsKt__StringsKt$$ExternalSyntheticLambda0`

/**
 * Carries every value the body needs as fields, so one instance can serve as the content lambda
 * that takes the inner padding; the dialog flags are MutableState holders, so reading their value
 * during invoke makes this lambda recompose when they change.
 */
class PlaylistScreenLambda23(
    val onSaveForm: Function4<Any?, Any?, Any?, Any?, Unit>,
    val onHeaderClick: Function0<Unit>,
    val extraCount: Int,
    val playlists: List<Any?>,
    val gridState: LazyGridState,
    val selectedIndex: Int?,
    val activeIndex: Int,
    val onItemAction: Function2<Any?, Any?, Unit>,
    val onDismiss: Function0<Unit>,
    val showCreateDialog: MutableState<Boolean>,
    val selectedText: MutableState<Any?>,
    val showDeleteDialog: MutableState<Boolean>,
    val focusRequester: FocusRequester,
    val editState: MutableState<Any?>,
    val editingPlaylist: MutableState<Playlist?>,
    val deletingPlaylist: MutableState<Playlist?>,
    val onEditSave: Function5<Any?, Any?, Any?, Any?, Any?, Unit>,
    val onDelete: Function1<Any?, Unit>,
    val onConfirm: Function1<Any?, Unit>,
) : Function3<PaddingValues, ComposerImpl, Int, Unit> {
    override fun invoke(padding: PaddingValues, composer: ComposerImpl, changed: Int) {
        val spacedByAlignment = `Arrangement$spacedBy$1`.INSTANCE
        // Bits 1 and 2 of the flags describe the padding argument. When the caller left them at
        // zero, the composer is asked: the result is 4 if the padding differs from the last pass,
        // or 2 if it is the same.
        val dirty = if ((changed and 6) == 0) changed or (if (composer.changed(padding)) 4 else 2) else changed
        // Skip recomposition when the padding is unchanged
        if ((dirty and 0x13) == 18 && composer.skipping) {
            // Mask 0x13 keeps bits 1, 2 and 16, and the result is 18 only when the padding is
            // unchanged and the caller set 16. For example, changed 16 with the same padding gives
            // dirty 18, which skips. A new padding gives 16 or 4 = 20, which masks to 16 and
            // redraws.
            composer.skipToGroupEnd()
        } else {
            val companion = `Modifier$Companion`.`$$INSTANCE`
            // The whole column, including the dialogs' anchor content, is inset by the padding the
            // caller supplies.
            val columnModifier = OffsetKt.padding(companion, padding)
            composer.startReplaceableGroup(-483455358)
            val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, `Alignment$Companion`.Start, composer)
            composer.startReplaceableGroup(-1323940314)
            val columnKeyHash = composer.compoundKeyHash
            val columnLocals = composer.currentCompositionLocalScope()
            val nodeConstructor = `ComposeUiNode$Companion`.Constructor
            val columnContent = LayoutKt.modifierMaterializerOf(columnModifier)
            // On recomposition the existing layout node is reused, and a new one is created only
            // while inserting. The measure policy and composition locals are then written into
            // whichever node is current.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
            Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
            val setCompositionLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
            Updater.set_impl(composer, columnLocals, setCompositionLocals)
            val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
            // The composite key hash is written only on first insertion or when it differs from
            // the remembered value, so an unchanged hash costs no update on later passes.
            if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(columnKeyHash, composer, columnKeyHash, setCompositeKeyHash)
            }
            `Scale$$ExternalSyntheticOutline0`.m(composer, columnContent, composer, 0, 2058660585)

            // Header row
            val rowModifier = OffsetKt.`padding_qDBjuR0$default`(
                SizeKt.fillMaxWidth(companion, 1.0f), 16.0f, 12.0f, 16.0f, 0.0f, 8
            )
            val centerVertically = `Alignment$Companion`.CenterVertically
            composer.startReplaceableGroup(693286680)
            val rowPolicy = RowKt.rowMeasurePolicy(OffsetKt.Start, centerVertically, composer)
            composer.startReplaceableGroup(-1323940314)
            val rowKeyHash = composer.compoundKeyHash
            val rowLocals = composer.currentCompositionLocalScope()
            val rowContent = LayoutKt.modifierMaterializerOf(rowModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
            Updater.set_impl(composer, rowLocals, setCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(rowKeyHash, composer, rowKeyHash, setCompositeKeyHash)
            }
            `Scale$$ExternalSyntheticOutline0`.m(composer, rowContent, composer, 0, 2058660585)
            // The title style comes from the theme typography local, and the weight modifier makes
            // the title fill the row's width.
            val headlineSmall = (composer.consume(TypographyKt.LocalTypography) as Typography).headlineSmall
            val weight = FontWeight.Bold
            TextKt.Text__4IGK_g(
                "LISTES", RowScopeInstance.`weight$default`(companion), 0L, 0L, weight, null, 0L, null,
                0L, 0, false, 0, 0, headlineSmall, composer, 196614, 0, 65500
            )
            composer.startReplaceableGroup(-1498911844)
            // These five ends close what the row opened, innermost first. The single end(true)
            // closes the row's layout node, so the header button that follows is placed in the
            // column, below the row. Changing the order or count would leave the slot table out of
            // step.
            composer.end(false)
            composer.end(false)
            composer.end(true)
            composer.end(false)
            composer.end(false)
            val headerButtonModifier = OffsetKt.`padding_VpY3zN4$default`(companion, 16.0f, 0.0f, 2)
            // onHeaderClick is passed straight through without caching; the button label is the
            // shared composable lambda held by PlaylistScreenKt.
            CardKt.TextButton(
                onHeaderClick, headerButtonModifier, false, null, null, null, null,
                PlaylistScreenKt.`lambda$1114334413`, composer, 805306416, 508
            )

            val empty = `Composer$Companion`.Empty
            // The extra button appears only for a positive count, while zero or negative takes the
            // else branch. That branch opens an empty group with its own key, so both branches
            // leave one group for the end(false) after the if.
            if (extraCount > 0) {
                var onCreateClick = `AnimateAsStateKt$$ExternalSyntheticOutline0`.m(composer, 112171868, -1633490746)
                // The handler is created only on the first pass, while the slot still holds Empty,
                // and is reused afterwards. It captures the selectedText and showDeleteDialog
                // holders, not their current values.
                if (onCreateClick === empty) {
                    onCreateClick = PlayerScreenLambda39(selectedText, showDeleteDialog, 3)
                    composer.updateRememberedValue(onCreateClick)
                }
                composer.end(false)
                CardKt.Button(
                    onCreateClick as Function0<Unit>,
                    OffsetKt.`padding_qDBjuR0$default`(companion, 16.0f, 12.0f, 0.0f, 0.0f, 12),
                    false, null, null, null, null, null, null, PlaylistScreenKt.`_lambda$_1062638465`, composer,
                    805306422, 508
                )
            } else {
                composer.startReplaceableGroup(107277464)
            }
            composer.end(false)

            // With no playlists, a centered message in a full-size box replaces the grid. Each
            // branch uses its own group key, so switching between them swaps the whole subtree.
            if (playlists.isEmpty()) {
                composer.startReplaceableGroup(112461997)
                val fillMaxSize = SizeKt.FillWholeMaxSize
                val center = `Alignment$Companion`.Center
                composer.startReplaceableGroup(733328855)
                val boxPolicy = BoxKt.rememberBoxMeasurePolicy(center, false, composer)
                composer.startReplaceableGroup(-1323940314)
                val boxKeyHash = composer.compoundKeyHash
                val boxLocals = composer.currentCompositionLocalScope()
                val boxContent = LayoutKt.modifierMaterializerOf(fillMaxSize)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeConstructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
                Updater.set_impl(composer, boxLocals, setCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                    `Scale$$ExternalSyntheticOutline0`.m(boxKeyHash, composer, boxKeyHash, setCompositeKeyHash)
                }
                `Scale$$ExternalSyntheticOutline0`.m(composer, boxContent, composer, 0, 2058660585)
                // The message uses the theme's onBackground color at 50% alpha.
                TextKt.Text__4IGK_g(
                    "Aucune liste Xtream enregistr\u00e9e", null,
                    Color.`copy_wmQWz5c$default`(
                        0.5f,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onBackground
                    ), 0L, null, null, 0L,
                    null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066
                )
                // Closes the box opened for the empty state, including its layout node.
                `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
                composer.end(false)
            } else {
                composer.startReplaceableGroup(112833563)
                // There is one fixed column with 16dp padding on every side and 12dp spacing in
                // both directions, so each playlist card spans the full width.
                val columns = `GridCells$Fixed`(1)
                val fillMaxSize = SizeKt.FillWholeMaxSize
                val contentPadding = PaddingValuesImpl(16.0f, 16.0f, 16.0f, 16.0f)
                val verticalArrangement = `Arrangement$SpacedAligned`(12.0f, spacedByAlignment)
                val horizontalArrangement = `Arrangement$SpacedAligned`(12.0f, spacedByAlignment)
                composer.startReplaceableGroup(-1224400529)
                // Only these five inputs rebuild the item content. playlists is compared by
                // identity and the others by equality. focusRequester, editState, editingPlaylist
                // and deletingPlaylist are captured when the content is built, but a change to
                // them alone does not rebuild it.
                val gridInputsChanged = composer.changedInstance(playlists) or
                    composer.changed(selectedIndex) or
                    composer.changed(activeIndex) or
                    composer.changed(onItemAction) or
                    composer.changed(onDismiss)
                var gridContent = composer.rememberedValue()
                if (gridInputsChanged || gridContent === empty) {
                    gridContent = PlaylistScreenLambda31(
                        playlists, selectedIndex, activeIndex, focusRequester, onItemAction, onDismiss,
                        editState, editingPlaylist, deletingPlaylist
                    )
                    composer.updateRememberedValue(gridContent)
                }
                composer.end(false)
                // gridState is owned by the caller, so the scroll position lives outside this
                // lambda and is kept across its recompositions.
                DpKt.LazyVerticalGrid(
                    columns, fillMaxSize, gridState, contentPadding, verticalArrangement, horizontalArrangement,
                    null, false, gridContent as Function1<Any?, Unit>, composer, 1772592, 400
                )
                composer.end(false)
            }
            // Closes the column opened at the top; the dialogs below are emitted after it, not
            // inside it.
            `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)

            // Create dialog
            if (showCreateDialog.value) {
                // The dismiss handler depends only on the state holder, so it is cached once and
                // never rebuilt.
                var onDismissCreate = `AnimateAsStateKt$$ExternalSyntheticOutline0`.m(composer, 2048890332, 5004770)
                if (onDismissCreate === empty) {
                    onDismissCreate = MainActivityLambda59(showCreateDialog, 24)
                    composer.updateRememberedValue(onDismissCreate)
                }
                composer.end(false)
                composer.startReplaceableGroup(-1633490746)
                // The save handler wraps onSaveForm together with showCreateDialog and is rebuilt
                // whenever onSaveForm differs from the previous pass.
                val saveChanged = composer.changed(onSaveForm)
                var onSaveCreate = composer.rememberedValue()
                if (saveChanged || onSaveCreate === empty) {
                    onSaveCreate = MainActivityLambda64(onSaveForm, 1, showCreateDialog)
                    composer.updateRememberedValue(onSaveCreate)
                }
                composer.end(false)
                // Passing null as the playlist is what makes this the create form; the edit branch
                // below passes the playlist being edited to the same dialog.
                PlaylistScreenKt.PlaylistFormDialog(
                    null,
                    onDismissCreate as Function0<Unit>,
                    onSaveCreate as Function4<Any?, Any?, Any?, Any?, Unit>,
                    composer,
                    54
                )
            } else {
                // The hidden case still opens a group so that the shared end(false) below stays
                // balanced.
                composer.startReplaceableGroup(2041813218)
            }
            composer.end(false)

            // Edit dialog
            val editing = editingPlaylist.value
            // The state is read once into a local, so the same non-null playlist is used for the
            // key check, the cached handler and the dialog. Setting the state to null removes the
            // form on the next recomposition.
            if (editing == null) {
                composer.startReplaceableGroup(2049213909)
            } else {
                var onDismissEdit = `AnimateAsStateKt$$ExternalSyntheticOutline0`.m(composer, 2049213910, 5004770)
                if (onDismissEdit === empty) {
                    onDismissEdit = MainActivityLambda59(editingPlaylist, 25)
                    composer.updateRememberedValue(onDismissEdit)
                }
                composer.end(false)
                composer.startReplaceableGroup(-1746271574)
                // Keyed on both the callback and the playlist, so choosing a different playlist
                // builds a handler that captures the new one instead of reusing the old one.
                val editChanged = composer.changed(onEditSave) or composer.changed(editing)
                var onSaveEdit = composer.rememberedValue()
                if (editChanged || onSaveEdit === empty) {
                    onSaveEdit = MainActivityLambda36(onEditSave, editing, editingPlaylist, 2)
                    composer.updateRememberedValue(onSaveEdit)
                }
                composer.end(false)
                PlaylistScreenKt.PlaylistFormDialog(
                    editing,
                    onDismissEdit as Function0<Unit>,
                    onSaveEdit as Function4<Any?, Any?, Any?, Any?, Unit>,
                    composer,
                    48
                )
            }
            composer.end(false)

            // Delete confirmation dialog
            val deleting = deletingPlaylist.value
            // Unlike the other dialogs, each branch here closes its own group. The null branch
            // opens and closes an empty group immediately, and the shown branch ends after the
            // AlertDialog.
            if (deleting == null) {
                composer.startReplaceableGroup(2049586684)
                composer.end(false)
            } else {
                var onDismissDelete = `AnimateAsStateKt$$ExternalSyntheticOutline0`.m(composer, 2049586685, 5004770)
                if (onDismissDelete === empty) {
                    onDismissDelete = MainActivityLambda59(deletingPlaylist, 26)
                    composer.updateRememberedValue(onDismissDelete)
                }
                composer.end(false)
                // The confirm, dismiss and text slots are wrapped as composable lambdas with fixed
                // keys so the composer can track them across passes. The confirm slot captures
                // onDelete, the playlist being deleted and its state holder.
                val confirmButton = ThreadMap_jvmKt.composableLambda(
                    composer, 135158942,
                    MainActivityLambda2(onDelete, deleting, deletingPlaylist, 5)
                )
                val dismissButton = ThreadMap_jvmKt.composableLambda(
                    composer, 1142228700,
                    PlayerScreenLambda16(deletingPlaylist, 4)
                )
                // The dialog text is built from the playlist being deleted.
                val text = ThreadMap_jvmKt.composableLambda(
                    composer, 505349689,
                    `StringsKt__StringsKt$$ExternalSyntheticLambda0`(6, deleting)
                )
                CardKt.AlertDialog_Oix01E0(
                    onDismissDelete as Function0<Unit>, confirmButton, null, dismissButton,
                    PlaylistScreenKt.`_lambda$_2145668838`, text,
                    null, 0L, 0L, 0L, 0L, 0.0f, null, composer, 1772598, 16276
                )
                composer.end(false)
            }

            // This dialog depends only on showDeleteDialog, independently of the per-playlist
            // delete dialog above, so both can be on screen at the same time.
            if (showDeleteDialog.value) {
                var onDismissConfirm = `AnimateAsStateKt$$ExternalSyntheticOutline0`.m(composer, 2050326407, 5004770)
                if (onDismissConfirm === empty) {
                    onDismissConfirm = MainActivityLambda59(showDeleteDialog, 23)
                    composer.updateRememberedValue(onDismissConfirm)
                }
                composer.end(false)
                // Selector 0 makes PlaylistScreenLambda27 build its first button. selectedText,
                // showDeleteDialog and onConfirm land in that class's textState, selectedText and
                // onDelete fields, in that order.
                val confirmButton = ThreadMap_jvmKt.composableLambda(
                    composer, -1760898730,
                    PlaylistScreenLambda27(0, selectedText, showDeleteDialog, onConfirm)
                )
                val dismissButton = ThreadMap_jvmKt.composableLambda(
                    composer, -1604656552,
                    PlayerScreenLambda16(showDeleteDialog, 2)
                )
                // The text slot is built from the selectedText holder.
                val text = ThreadMap_jvmKt.composableLambda(
                    composer, -1370293285,
                    PlayerScreenLambda16(selectedText, 3)
                )
                CardKt.AlertDialog_Oix01E0(
                    onDismissConfirm as Function0<Unit>, confirmButton, null, dismissButton,
                    PlaylistScreenKt.`_lambda$_1448414374`, text,
                    null, 0L, 0L, 0L, 0L, 0.0f, null, composer, 1772598, 16276
                )
            } else {
                // The hidden case opens an empty group to balance the final end(false).
                composer.startReplaceableGroup(2041813218)
            }
            composer.end(false)
        }
    }
}
