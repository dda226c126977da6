/*
 * Composes the main content inside a scaffold, given the scaffold's PaddingValues. It collects the
 * playlist, history and settings flows of MainViewModel as State. When updateAvailable is
 * non-null, it also shows an AlertDialog driven by the download progress and update error. It then
 * lays out a Row that fills the padded area and puts a weighted NavHost in it. The NavHost's graph
 * builder is remembered and is rebuilt only when one of twenty keys changes. The State holders
 * themselves, not their current values, are both the keys and the builder's inputs.
 */
package app.zaldebex.player

import android.content.Context
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.sqlite.SQLite
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.utils.ActivationManager
import com.android.tools.r8.RecordTag
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3
import kotlin.text.`StringsKt__StringsKt$$ExternalSyntheticLambda0`

/**
 * Go by the types, not the names: mutableIntState holds a NavOptions and navOptions holds an
 * ActivationManager, and both are passed as keys and into the graph builder.
 */
class MainActivityLambda4(
    val model: MainViewModel,
    val enabled: Boolean,
    val onLogout: Boolean,
    val onSwitchPlaylist: List<Any?>,
    val focusRequesters: List<Any?>,
    val focusManager: Function1<Any?, Any?>,
    val requester: FocusRequester,
    val keyEvent: String,
    val focusRequester3: FocusRequester,
    val focusRequester2: FocusRequester,
    val focusRequester4: FocusRequester,
    val focusRequester: FocusRequester,
    val mainActivity: MainActivity,
    val element: MutableState<Any?>,
    val mutableLongState: MutableState<Any?>,
    val navController: NavHostController,
    val mutableIntState2: MutableState<Any?>,
    val context: Context,
    val mutableIntState: NavOptions,
    val navOptions: ActivationManager,
    val color: MutableState<Any?>,
    val modifier: MutableState<Any?>
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val paddingValues = p1 as PaddingValues
        val composer = p2 as ComposerImpl
        val changedFlags = p3 as Int
        // When bits 1 and 2 of changedFlags are clear, the composer decides: 4 means paddingValues
        // changed and 2 means unchanged. For example, changedFlags 0 with the same padding gives a
        // dirty value of 2.
        val dirty = if ((changedFlags and 6) == 0) {
            changedFlags or (if (composer.changed(paddingValues)) 4 else 2)
        } else {
            changedFlags
        }
        // The body is skipped only when dirty and 0x13 equals 18 and the composer is skipping. A
        // dirty value of 2 gives 2, not 18, so the body runs.
        if ((dirty and 0x13) != 18 || !composer.skipping) {
            // Playlists start as an empty list, so until the flow emits, no playlist matches and
            // activePlaylist and expiryDate are null.
            val playlists = Updater.collectAsState(model.playlists, emptyList<Any?>(), composer, 2)
            val activePlaylistId = Updater.collectAsState(model.activePlaylistId, composer)
            // The first playlist whose id equals the active id is chosen; with no match,
            // expiryDate stays null and is passed on as null below.
            val activePlaylist = (playlists.value as List<*>)
                .find { (it as Playlist).id == activePlaylistId.value as Int? } as Playlist?
            val expiryDate = activePlaylist?.expiresAtMillis
            val watchHistory = Updater.collectAsState(model.watchHistory, composer)
            val showHomeBanner = Updater.collectAsState(model.showHomeBanner, composer)
            val showContinueWatching = Updater.collectAsState(model.showContinueWatching, composer)
            val showTopDocumentaries = Updater.collectAsState(model.showTopDocumentaries, composer)
            val preferredSubtitleLang = Updater.collectAsState(model.preferredSubtitleLang, composer)
            val networkBuffer = Updater.collectAsState(model.networkBuffer, composer)
            val liveStreamFormat = Updater.collectAsState(model.liveStreamFormat, composer)
            val playerEngine = Updater.collectAsState(model.playerEngine, composer)
            val currentDns = Updater.collectAsState(model.currentDns, composer)
            // updateAvailable is read directly rather than collected. A non-null value opens group
            // 1888591417 with the dialog. Otherwise an empty group 1858356838 is opened, so both
            // branches leave one open group for the end call at 247 to close.
            val relUpdate = model.updateAvailable
            if (relUpdate != null) {
                composer.startReplaceableGroup(1888591417)
                val progress = Updater.collectAsState(model.downloadProgress, composer)
                val errorState = Updater.collectAsState(model.updateError, composer)
                composer.startReplaceableGroup(1849434622)
                // The dialog's FocusRequester comes from the slot table when one is stored there;
                // only on an empty slot is the helper call's result used instead.
                val focusValue = composer.rememberedValue()
                val updateFocus = (if (focusValue === Composer.Empty) {
                    `Scale$$ExternalSyntheticOutline0`.m(composer)
                } else {
                    focusValue
                }) as FocusRequester
                val model1 = model
                val dismissChanged = RecordTag.m(composer, false, 5004770, model1)
                var dismissValue = composer.rememberedValue()
                // The dismiss callback is rebuilt when dismissChanged is true or nothing is stored
                // yet, and otherwise keeps its earlier instance.
                if (dismissChanged || dismissValue === Composer.Empty) {
                    dismissValue = MainActivityLambda19(model1, 0)
                    composer.updateRememberedValue(dismissValue)
                }
                val onDismiss = dismissValue as Function0<*>
                composer.end(false)
                // The fixed integer keys let each of the four composable lambdas keep its identity
                // across recompositions. The progress state is shared by all four, and errorState
                // by the first and last.
                CardKt.AlertDialog_Oix01E0(
                    onDismiss,
                    ThreadMap_jvmKt.composableLambda(
                        composer,
                        452479881,
                        MainActivityLambda20(relUpdate, model1, updateFocus, progress, errorState)
                    ),
                    null,
                    ThreadMap_jvmKt.composableLambda(composer, 1856349067, MainActivityLambda21(model1, 0, progress)),
                    ThreadMap_jvmKt.composableLambda(
                        composer,
                        -1034749043,
                        `StringsKt__StringsKt$$ExternalSyntheticLambda0`(
                            1,
                            progress
                        )
                    ),
                    ThreadMap_jvmKt.composableLambda(
                        composer,
                        -332814450,
                        MainActivityLambda2(relUpdate, progress, errorState, 2)
                    ),
                    null, 0L, 0L, 0L, 0L, 0.0f, null, composer, 1772592, 16276
                )
            } else {
                composer.startReplaceableGroup(1858356838)
            }
            composer.end(false)

            // Built for its side effect on the composer; the result is not used.
            ThreadMap_jvmKt.composableLambda(
                composer,
                -82391657,
                MainActivityLambda24(
                    onSwitchPlaylist,
                    focusRequesters,
                    focusManager,
                    onLogout,
                    requester,
                    keyEvent,
                    focusRequester3,
                    model,
                    focusRequester2,
                    focusRequester4,
                    focusRequester,
                    expiryDate,
                    mainActivity,
                    element,
                    mutableLongState
                )
            )
            // Filling the whole size before padding with the scaffold's values keeps the row out
            // of the area the scaffold reserves. Chaining the empty Modifier companion on the next
            // line leaves the modifier unchanged.
            val paddedModifier = OffsetKt.padding(SizeKt.FillWholeMaxSize, paddingValues)
            val rowModifier = paddedModifier.then(Modifier)
            composer.startReplaceableGroup(693286680)
            // The row arranges children from the start and aligns them to the top.
            val rowPolicy = RowKt.rowMeasurePolicy(OffsetKt.Start, Alignment.Top, composer)
            composer.startReplaceableGroup(-1323940314)
            val compoundKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalScope()
            val constructor = ComposeUiNode.Constructor
            val rowContent = LayoutKt.modifierMaterializerOf(rowModifier)
            // On the first composition, while the composer is inserting, a new layout node is
            // created; on later passes the existing node is reused.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, rowPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The compound key hash is written on insertion, or when the stored value differs from
            // the current hash.
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
            }
            `Scale$$ExternalSyntheticOutline0`.m(composer, rowContent, composer, 0, 2058660585)
            composer.startReplaceableGroup(-718726838)
            composer.end(false)
            val weightModifier = RowScopeInstance.`weight$default`(Modifier)
            composer.startReplaceableGroup(-1224400529)
            // The non-short-circuit or makes every changed or changedInstance call run. Each call
            // reads the composer's stored slot, so all twenty must run in the same order on every
            // pass.
            val keysChanged = composer.changedInstance(model) or
                composer.changedInstance(navController) or
                composer.changed(mutableIntState2) or
                composer.changed(activePlaylistId) or
                composer.changed(watchHistory) or
                composer.changed(showHomeBanner) or
                composer.changed(showContinueWatching) or
                composer.changed(showTopDocumentaries) or
                composer.changed(focusManager) or
                composer.changed(enabled) or
                composer.changedInstance(context) or
                composer.changed(mutableLongState) or
                composer.changedInstance(mutableIntState) or
                composer.changed(playlists) or
                composer.changedInstance(navOptions) or
                composer.changed(currentDns) or
                composer.changed(networkBuffer) or
                composer.changed(liveStreamFormat) or
                composer.changed(playerEngine) or
                composer.changed(preferredSubtitleLang)
            var graphValue = composer.rememberedValue()
            // The builder is rebuilt only when a key changed or the slot is empty. Because the
            // State holders are passed rather than read here, new flow values reach the graph
            // without rebuilding the builder.
            if (keysChanged || graphValue === Composer.Empty) {
                val graphBuilder = MainActivityLambda25(
                    model,
                    navController,
                    color,
                    modifier,
                    focusManager,
                    focusRequester3,
                    enabled,
                    mutableIntState2,
                    activePlaylistId,
                    watchHistory,
                    showHomeBanner,
                    showContinueWatching,
                    showTopDocumentaries,
                    requester,
                    context,
                    mutableLongState,
                    focusRequester2,
                    mutableIntState,
                    focusRequester4,
                    focusRequester,
                    navOptions,
                    playlists,
                    currentDns,
                    networkBuffer,
                    liveStreamFormat,
                    playerEngine,
                    preferredSubtitleLang
                )
                composer.updateRememberedValue(graphBuilder)
                graphValue = graphBuilder
            }
            val builder = graphValue as Function1<*, *>
            composer.end(false)
            // The NavHost gets the remembered builder and the weighted modifier, so it fills the
            // row's remaining space.
            SQLite.NavHost(navController, weightModifier, builder, composer, 48)
            `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
            // These two empty groups are opened and closed at once, so this pass writes the same
            // group entries as other passes.
            composer.startReplaceableGroup(1858356838)
            composer.end(false)
            composer.startReplaceableGroup(1858356838)
            composer.end(false)
        } else {
            // Nothing that was read has changed and skipping is allowed, so the previous output of
            // this group is kept as it is.
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
