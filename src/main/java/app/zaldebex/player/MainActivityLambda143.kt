/*
 * Composes the TV side navigation column. It is a scrollable, centered column whose first child is
 * a row with the logo image and the bold app name, followed by a status line, one TvNavigationItem
 * per main screen, a small gap, one per extra screen and a final quit entry. The runtime invokes
 * it with a composer and change flags, and it emits layout nodes directly. It opens and closes
 * composer groups in a fixed nesting that must stay balanced so the slot table lines up across
 * recompositions. Click actions and focus actions are remembered in composer slots and rebuilt
 * only when their inputs change.
 */
package app.zaldebex.player

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.core.app.NavUtils
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import app.zaldebex.mob.R

/**
 * Content of the TV side navigation: logo header, status line, the screen entries
 * and finally the quit entry.
 */
class MainActivityLambda143(
    val statusIsError: Boolean,
    val statusText: String?,
    val mainScreens: List<Screen>,
    val extraScreens: List<Screen>,
    val onQuit: Function0<*>?,
    val contentFocusRequester: FocusRequester?,
    val currentDestination: NavDestination?,
    val onNavigate: Function1<Screen, *>,
    val homeFocusRequester: FocusRequester?,
    val focusRequesters: Map<Screen, FocusRequester>,
) : Function2<Any?, Any?, Any?> {

    /**
     * p1 is the active composer and p2 the change bitmask; every path returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        val changed = p2 as Int
        val zero: Int = 0
        // When the low two bits of changed are 2 and the composer reports skipping, the whole body
        // is skipped via skipToGroupEnd; any other combination composes the full tree again.
        if ((changed and 3) != 2 || !composer.skipping) {
            // The column fills the whole available size with vertical padding of 10. Its scroll
            // state is remembered in the composer, so a long list of entries can scroll and keeps
            // its position across recompositions.
            val columnModifier = ImageKt.`verticalScroll$default`(
                OffsetKt.`padding_VpY3zN4$default`(SizeKt.FillWholeMaxSize, 0.0f, 10.0f, 1),
                ImageKt.rememberScrollState(composer)
            )
            val horizontal = Alignment.CenterHorizontally
            // Group keys are fixed numbers. Each start must be matched by a later end in reverse
            // order, or the slots of all later siblings shift.
            composer.startReplaceableGroup(-483455358)
            val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, horizontal, composer)
            composer.startReplaceableGroup(-1323940314)
            val columnKeyHash = composer.compoundKeyHash
            val columnLocals = composer.currentCompositionLocalScope()
            val constructor = ComposeUiNode.Constructor
            val columnContent = LayoutKt.modifierMaterializerOf(columnModifier)
            composer.startReusableNode()
            // On first composition a fresh layout node is created; on recomposition the existing
            // node is reused and only its properties are set below.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
            val setCompositionLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater.set_impl(composer, columnLocals, setCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The compound key hash is written only when inserting or when the remembered hash
            // differs, so an unchanged hash causes no write on recomposition.
            if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(columnKeyHash, composer, columnKeyHash, setCompositeKeyHash)
            }
            `Scale$$ExternalSyntheticOutline0`.m(composer, columnContent, composer, zero, 2058660585)
            val companion = Modifier
            // The header row has 12 horizontal and 4 vertical padding, with children centered
            // vertically and packed from the start.
            val rowModifier = OffsetKt.padding_VpY3zN4(companion, 12.0f, 4.0f)
            val vertical = Alignment.CenterVertically
            composer.startReplaceableGroup(693286680)
            val rowPolicy = RowKt.rowMeasurePolicy(OffsetKt.Start, vertical, composer)
            composer.startReplaceableGroup(-1323940314)
            val rowKeyHash = composer.compoundKeyHash
            val rowLocals = composer.currentCompositionLocalScope()
            val rowContent = LayoutKt.modifierMaterializerOf(rowModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
            Updater.set_impl(composer, rowLocals, setCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(rowKeyHash, composer, rowKeyHash, setCompositeKeyHash)
            }
            `Scale$$ExternalSyntheticOutline0`.m(composer, rowContent, composer, zero, 2058660585)
            // The logo is drawn at 42 by 42 with "ZALDEBEX" as its content description, followed
            // by a 6-wide gap before the name text.
            ImageKt.Image(
                NavUtils.painterResource(R.drawable.zaldebex_icon_uhd, composer), "ZALDEBEX",
                SizeKt.size_3ABfNKs(companion, 42.0f), null, null, 0.0f, null, composer, 432, 120
            )
            OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 6.0f))
            val typographyLocal = TypographyKt.LocalTypography
            // Typography and the color scheme are read from the current composition locals, so the
            // header follows whatever theme wraps this content.
            val labelMedium = (composer.consume(typographyLocal) as Typography).labelMedium
            val weight = FontWeight.Bold
            val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
            TextKt.Text__4IGK_g(
                "ZALDEBEX", null, (composer.consume(colorSchemeLocal) as ColorScheme).primary, 0L, weight, null, 0L,
                null, 0L, 0, false, 0, 0, labelMedium, composer, 196614, 0, 65498
            )
            `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
            val labelSmall = (composer.consume(typographyLocal) as Typography).labelSmall
            val statusColor: Long
            // Each branch opens its own keyed group, so the composer sees a switch between error
            // and normal state as a different group rather than a changed value. The single end
            // below closes whichever group was opened.
            if (statusIsError) {
                composer.startReplaceableGroup(-474160361)
                statusColor = (composer.consume(colorSchemeLocal) as ColorScheme).error
            } else {
                composer.startReplaceableGroup(-474159166)
                statusColor = (composer.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant
            }
            composer.end(false)
            // Only the bottom padding is given, 5 below the status text; the other three sides
            // keep their defaults.
            val statusModifier = OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 0.0f, 5.0f, 7)
            TextKt.Text__4IGK_g(
                statusText, statusModifier, statusColor, 0L, null, null, 0L, null, 0L, 0, false, 2, 0, labelSmall,
                composer, 48, 3072, 57336
            )
            composer.startReplaceableGroup(-474154893)
            // Captured properties are copied to locals once, so all three entry sections read the
            // same values.
            val requester = contentFocusRequester
            val destination = currentDestination
            val navigate = onNavigate
            val requesters = focusRequesters
            val empty = Composer.Empty
            for (screen in mainScreens) {
                // An entry is selected when its route appears in the current destination's hierarchy.
                var selected = false
                if (destination != null) {
                    for (entry in destination.hierarchy) {
                        if (entry.route == screen.route) {
                            selected = true
                            break
                        }
                    }
                }
                composer.startReplaceableGroup(-1633490746)
                // The click action is rebuilt only when onNavigate or the screen changed, or on
                // first composition when the slot still holds Composer.Empty; otherwise the
                // remembered instance is reused.
                val invalid = composer.changed(navigate) or composer.changed(screen)
                var clickAction = composer.rememberedValue()
                if (invalid || clickAction === empty) {
                    clickAction = NavigateToScreenAction(navigate, screen, 1)
                    composer.updateRememberedValue(clickAction)
                }
                val onClick = clickAction as Function0<*>
                composer.end(false)
                // Home uses the dedicated home requester, so focusRequesters need not contain
                // Home. Every other main screen must be a key, since getValue throws
                // NoSuchElementException for a missing one.
                val itemFocusRequester =
                    if (screen == Screen.Home) homeFocusRequester else requesters.getValue(screen)
                var focusContent: Function0<*>? = null
                // Without a content requester, an empty group with its own key is still opened and
                // closed, keeping this branch's structure distinct from the one that remembers a
                // focus action; the entry then gets null.
                if (requester == null) {
                    composer.startReplaceableGroup(1300996039)
                    composer.end(false)
                } else {
                    composer.startReplaceableGroup(1300996040)
                    composer.startReplaceableGroup(5004770)
                    // The focus action depends only on the content requester, so it is rebuilt
                    // only when that requester changes. Its second argument differs per section: 0
                    // here, 1 for extras and 2 for quit.
                    val requesterChanged = composer.changed(requester)
                    var focusAction = composer.rememberedValue()
                    if (requesterChanged || focusAction === empty) {
                        focusAction = MainActivityLambda175(requester, 0)
                        composer.updateRememberedValue(focusAction)
                    }
                    focusContent = focusAction as Function0<*>
                    composer.end(false)
                    composer.end(false)
                }
                // Main entries are composed in list order. An empty mainScreens still opens and
                // closes the surrounding group, but emits no entries.
                MainActivityKt.TvNavigationItem(screen, selected, onClick, itemFocusRequester, focusContent, composer, 0)
            }
            composer.end(false)
            // A gap 4 high separates the main entries from the extra ones.
            OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 4.0f))
            composer.startReplaceableGroup(-474135274)
            for (screen in extraScreens) {
                // With a null destination no extra entry is marked selected, the same as for main
                // entries.
                var selected = false
                if (destination != null) {
                    for (entry in destination.hierarchy) {
                        if (entry.route == screen.route) {
                            selected = true
                            break
                        }
                    }
                }
                composer.startReplaceableGroup(-1633490746)
                val invalid = composer.changed(navigate) or composer.changed(screen)
                var clickAction = composer.rememberedValue()
                if (invalid || clickAction === empty) {
                    clickAction = NavigateToScreenAction(navigate, screen, 2)
                    composer.updateRememberedValue(clickAction)
                }
                val onClick = clickAction as Function0<*>
                composer.end(false)
                // There is no Home special case here, so each extra screen must be a key in
                // focusRequesters or getValue throws.
                val itemFocusRequester = requesters.getValue(screen)
                val focusContent: Function0<*>?
                if (requester == null) {
                    composer.startReplaceableGroup(601762192)
                    composer.end(false)
                    focusContent = null
                } else {
                    composer.startReplaceableGroup(601762193)
                    composer.startReplaceableGroup(5004770)
                    val requesterChanged = composer.changed(requester)
                    var focusAction = composer.rememberedValue()
                    if (requesterChanged || focusAction === empty) {
                        focusAction = MainActivityLambda175(requester, 1)
                        composer.updateRememberedValue(focusAction)
                    }
                    focusContent = focusAction as Function0<*>
                    composer.end(false)
                    composer.end(false)
                }
                MainActivityKt.TvNavigationItem(screen, selected, onClick, itemFocusRequester, focusContent, composer, 0)
            }
            composer.end(false)
            val quit = Screen.Quit
            composer.startReplaceableGroup(1849434622)
            // The quit requester is remembered with no changed check. Once the slot holds a value,
            // that value is reused on every later composition whatever the inputs.
            val rememberedQuit = composer.rememberedValue()
            // On first composition the slot is Composer.Empty, so the value comes from
            // Scale$$ExternalSyntheticOutline0.m(composer) and is cast to FocusRequester.
            val quitFocusRequester =
                (if (rememberedQuit === empty) `Scale$$ExternalSyntheticOutline0`.m(composer) else rememberedQuit) as FocusRequester
            composer.end(false)
            var quitFocusContent: Function0<*>? = null
            if (requester == null) {
                composer.startReplaceableGroup(-1812538894)
                composer.end(false)
            } else {
                composer.startReplaceableGroup(-1812538893)
                composer.startReplaceableGroup(5004770)
                val requesterChanged = composer.changed(requester)
                var focusAction = composer.rememberedValue()
                if (requesterChanged || focusAction === empty) {
                    focusAction = MainActivityLambda175(requester, 2)
                    composer.updateRememberedValue(focusAction)
                }
                quitFocusContent = focusAction as Function0<*>
                composer.end(false)
                composer.end(false)
            }
            // Quit is always passed as not selected, and its click goes straight to onQuit, which
            // may be null. It is composed last, after both lists.
            MainActivityKt.TvNavigationItem(quit, false, onQuit, quitFocusRequester, quitFocusContent, composer, 3126)
            `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
        } else {
            // A skipped pass leaves the previously emitted nodes and remembered values as they
            // were.
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
