/*
 * Lays out one playlist card as a Column padded by 12 dp. The Column holds the title, an origin
 * line, a status line, a Row with the expiration date, and a full-width Row of actions. Each
 * layout node goes through the same steps: open groups, compute a measure policy, create the node
 * on first composition or reuse it otherwise, write the policy, the composition locals and the key
 * hash, then materialize the modifier. Every group opened must be closed in reverse order before
 * invoke returns. The toggle button's click handler is remembered across recompositions, and edit
 * and delete buttons appear only for playlists that are not managed.
 */
package app.zaldebex.player.ui.playlist

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ContentColorKt
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.core.app.NavUtils

import app.zaldebex.player.data.local.Playlist

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Card body of a playlist entry: title, origin, status, expiration and the action row. */
class PlaylistEntryCardContent(
    val playlist: Playlist,
    val isManaged: Boolean,
    val isActive: Boolean,
    val isActivating: Boolean,
    val focusRequester: FocusRequester?,
    val onDeactivate: Function0<Any?>,
    val onActivate: Function0<Any?>,
    val onEdit: Function0<Any?>,
    val onDelete: Function0<Any?>,
) : Function3<ColumnScopeInstance, ComposerImpl, Int, Any> {

    override fun invoke(instance: ColumnScopeInstance, composer: ComposerImpl, changed: Int): Any {
        val emptyChanges = 0
        // When the masked changed bits equal 16 and the composer is skipping, the whole card is
        // left as it was.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val companion = Modifier.Companion
            val columnModifier = OffsetKt.padding_3ABfNKs(companion, 12.0f)
            composer.startReplaceableGroup(-483455358)
            val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Companion.Start, composer)
            composer.startReplaceableGroup(-1323940314)
            // The key hash and the local scope are read before startReusableNode, so they describe
            // this position in the composition and not the new node.
            val compoundKeyHash = composer.compoundKeyHash
            val currentCompositionLocalScope = composer.currentCompositionLocalScope()
            val nodeFactory = ComposeUiNode.Companion.Constructor
            val materializeModifier = LayoutKt.modifierMaterializerOf(columnModifier)
            composer.startReusableNode()
            // On the first composition a fresh layout node is created from nodeFactory; on later
            // passes the existing node is reused and only updated.
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
            // The measure policy and the resolved composition locals are written on each pass, so
            // a change in either one reaches the node.
            Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
            val setResolvedCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
            Updater.set_impl(composer, currentCompositionLocalScope, setResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            // The key hash is rewritten only when the node is new or the remembered hash differs,
            // which avoids redundant updates on stable recompositions.
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
            }
            // Materializes the column modifier into the node and opens the content group in which
            // the children are emitted.
            `Scale$$ExternalSyntheticOutline0`.m(composer, materializeModifier, composer, emptyChanges, 2058660585)
            val titleLarge = MaterialTheme.getTypography(composer).titleLarge
            val bold = FontWeight.Bold
            TextKt.Text__4IGK_g(playlist.name, null, MaterialTheme.getColorScheme(composer).primary, 0L, bold, null, 0L, null, 0L, 2, false, 1, 0, titleLarge, composer, 196608, 3120, 55258)
            // Managed playlists get a site-origin line; all others are described as saved Xtream
            // playlists.
            val originText = if (isManaged) "Playlist gérée depuis le site" else "Playlist Xtream enregistrée"
            val bodySmall = MaterialTheme.getTypography(composer).bodySmall
            TextKt.Text__4IGK_g(originText, null, Color.`copy_wmQWz5c$default`(0.6f, MaterialTheme.getColorScheme(composer).onSurface), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 65530)
            val statusText = if (isActive) "Playlist active" else "Playlist inactive"
            val labelMedium = MaterialTheme.getTypography(composer).labelMedium
            val statusColor: Long
            // Active status uses the primary color; inactive status uses onSurface at 55% alpha.
            // Each branch opens its own group because each reads the color scheme separately.
            if (isActive) {
                composer.startReplaceableGroup(1720544064)
                statusColor = MaterialTheme.getColorScheme(composer).primary
                composer.end(false)
            } else {
                composer.startReplaceableGroup(1720623114)
                statusColor = Color.`copy_wmQWz5c$default`(0.55f, MaterialTheme.getColorScheme(composer).onSurface)
                composer.end(false)
            }
            TextKt.Text__4IGK_g(statusText, OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 6.0f, 0.0f, 0.0f, 13), statusColor, 0L, bold, null, 0L, null, 0L, 0, false, 0, 0, labelMedium, composer, 196656, 0, 65496)

            // Expiration row
            val expirationRowModifier = OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 8.0f, 0.0f, 0.0f, 13)
            // The same vertical centering is shared by the expiration row and the action row.
            val centerVertically = Alignment.Companion.CenterVertically
            composer.startReplaceableGroup(693286680)
            val expirationRowPolicy = RowKt.rowMeasurePolicy(OffsetKt.Start, centerVertically, composer)
            composer.startReplaceableGroup(-1323940314)
            val compoundKeyHash2 = composer.compoundKeyHash
            val currentCompositionLocalScope2 = composer.currentCompositionLocalScope()
            val materializeModifier2 = LayoutKt.modifierMaterializerOf(expirationRowModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            // The column's setter objects are reused for this row's node, since they are the same
            // for every layout node.
            Updater.set_impl(composer, expirationRowPolicy, setMeasurePolicy)
            Updater.set_impl(composer, currentCompositionLocalScope2, setResolvedCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash2) {
                `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash2, composer, compoundKeyHash2, setCompositeKeyHash)
            }
            materializeModifier2.invoke(SkippableUpdater(composer), composer, emptyChanges)
            composer.startReplaceableGroup(2058660585)
            // The calendar icon and the text below both take their color from
            // playlistExpirationColor, so they always match.
            IconKt.Icon_ww6aTOc_2(NavUtils.getCalendarMonth(), null, SizeKt.size_3ABfNKs(companion, 16.0f), PlaylistScreenKt.playlistExpirationColor(playlist.expiresAtMillis, composer), composer, 432, 0)
            OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 6.0f))
            val expiresAtMillis = playlist.expiresAtMillis
            val expirationText: String
            // There are three cases. A null timestamp means no date is known. A timestamp at or
            // before the current time counts as expired, so a value equal to currentTimeMillis
            // already reads as expired. Anything later reads as an upcoming expiration.
            if (expiresAtMillis == null) {
                expirationText = "Expiration non communiquée"
            } else if (expiresAtMillis <= System.currentTimeMillis()) {
                // The format gives the day, the full month name in French and a four-digit year; a
                // new formatter is made on each composition in which this branch runs.
                val formatted = SimpleDateFormat("d MMMM yyyy", Locale.FRENCH).format(Date(expiresAtMillis))
                expirationText = "Playlist expirée le " + formatted
            } else {
                val formatted = SimpleDateFormat("d MMMM yyyy", Locale.FRENCH).format(Date(expiresAtMillis))
                expirationText = "Expire le " + formatted
            }
            val bodySmall1 = MaterialTheme.getTypography(composer).bodySmall
            val expirationColor = PlaylistScreenKt.playlistExpirationColor(playlist.expiresAtMillis, composer)
            // The plain modifier starts as Modifier.Companion and is reused below as the base for
            // the button's weight and its focus requester.
            var modifier: Modifier = companion
            TextKt.Text__4IGK_g(expirationText, null, expirationColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, bodySmall1, composer, 0, 0, 65530)
            // Runs where the expiration row's content ends, before the action row opens its own
            // groups.
            `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)

            // Action row
            val actionsRowModifier = OffsetKt.`padding_qDBjuR0$default`(SizeKt.fillMaxWidth(modifier, 1.0f), 0.0f, 14.0f, 0.0f, 0.0f, 13)
            val spacedBy = Arrangement.SpacedAligned(8.0f, `Arrangement$spacedBy$1`.INSTANCE)
            composer.startReplaceableGroup(693286680)
            val actionsRowPolicy = RowKt.rowMeasurePolicy(spacedBy, centerVertically, composer)
            composer.startReplaceableGroup(-1323940314)
            val compoundKeyHash3 = composer.compoundKeyHash
            val currentCompositionLocalScope3 = composer.currentCompositionLocalScope()
            val materializeModifier3 = LayoutKt.modifierMaterializerOf(actionsRowModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, actionsRowPolicy, setMeasurePolicy)
            Updater.set_impl(composer, currentCompositionLocalScope3, setResolvedCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash3) {
                `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash3, composer, compoundKeyHash3, setCompositeKeyHash)
            }
            `Scale$$ExternalSyntheticOutline0`.m(composer, materializeModifier3, composer, emptyChanges, 2058660585)
            // The toggle button is disabled while activation is in progress.
            val enabled = !isActivating
            // The weight is taken from the plain modifier before any focus requester is added.
            // Chaining weighted.then(modifier) therefore puts the weight first and the focus
            // requester, if there is one, after it.
            val weighted = RowScopeInstance.`weight$default`(modifier)
            // A focus requester is attached only when one was supplied; otherwise the plain
            // modifier passes through unchanged.
            modifier = focusRequester?.let { FocusTraversalKt.focusRequester(modifier, it) } ?: modifier
            val buttonModifier = weighted.then(modifier)
            val colors: ButtonColors
            // An active playlist gets surface and onSurface button colors, which tone down the
            // deactivate button. An inactive one gets the scheme's default button colors.
            if (isActive) {
                composer.startReplaceableGroup(-1204626999)
                colors = CardKt.buttonColors_ro_MJ88(MaterialTheme.getColorScheme(composer).surface, MaterialTheme.getColorScheme(composer).onSurface, composer, 12)
                composer.end(false)
            } else {
                composer.startReplaceableGroup(-1204367839)
                composer.startReplaceableGroup(1449248637)
                colors = CardKt.`getDefaultButtonColors$material3_release`(composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme)
                composer.end(false)
                composer.end(false)
            }
            composer.startReplaceableGroup(-1746271574)
            // The toggle action is rebuilt only when isActive or either callback has changed, or
            // when nothing has been remembered yet. Otherwise the same instance is reused, so the
            // button receives a stable click handler.
            val invalid = composer.changed(isActive) or composer.changed(onDeactivate) or composer.changed(onActivate)
            var rememberedValue = composer.rememberedValue()
            if (invalid || rememberedValue === Composer.Companion.Empty) {
                rememberedValue = ActivationToggleAction(isActive, onDeactivate, onActivate)
                composer.updateRememberedValue(rememberedValue)
            }
            val onToggle = rememberedValue as Function0<*>
            composer.end(false)
            // The button's content is wrapped as a composable lambda under a fixed key, with
            // ActivationButtonContent drawing the spinner or icon and the label.
            CardKt.Button(onToggle, buttonModifier, enabled, null, colors, null, null, null, null, ThreadMap_jvmKt.composableLambda(composer, 590793636, ActivationButtonContent(isActivating, isActive)), composer, 805306368, 488)
            // For managed playlists the row holds only the toggle; edit and delete are offered
            // only for playlists saved locally.
            if (!isManaged) {
                composer.startReplaceableGroup(-1203250010)
                CardKt.IconButton(onEdit, null, false, null, null, PlaylistScreenKt.editIconContent, composer, 196608, 30)
                val error = MaterialTheme.getColorScheme(composer).error
                composer.startReplaceableGroup(999008085)
                val unspecified = Color.Unspecified
                // The disabled delete tint is the error color at 38% alpha.
                val disabledError = Color.`copy_wmQWz5c$default`(0.38f, error)
                val colorScheme = composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme
                composer.startReplaceableGroup(1437915677)
                // The default icon button colors are cached on the color scheme. They are built
                // once from the current content color, with transparent containers and a disabled
                // content color at 38% alpha.
                var defaultColors = colorScheme.defaultIconButtonColorsCached
                if (defaultColors == null) {
                    val contentColor = (composer.consume(ContentColorKt.LocalContentColor) as Color).value
                    val transparent = Color.Transparent
                    defaultColors = IconButtonColors(transparent, contentColor, transparent, Color.`copy_wmQWz5c$default`(0.38f, contentColor))
                    colorScheme.defaultIconButtonColorsCached = defaultColors
                }
                composer.end(false)
                // Entries passed as Unspecified keep the cached default values, so only the
                // content colors change to error and disabled error.
                val deleteColors: IconButtonColors = defaultColors.copy_jRlVdoo(unspecified, error, unspecified, disabledError)
                composer.end(false)
                CardKt.IconButton(onDelete, null, false, deleteColors, null, PlaylistScreenKt.deleteIconContent, composer, 196608, 22)
            } else {
                // The managed branch opens an empty group so that the end(false) after the
                // branches balances in both cases.
                composer.startReplaceableGroup(-1217918962)
            }
            composer.end(false)
            // These two calls follow the last child of the action row and then the column, in the
            // reverse order of how they were opened.
            `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
            `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
        }
        return Unit
    }
}
