/*
 * Draws the player bar as one padded column, with the title row first. The title row holds the
 * title, an optional favourite star, and either a live badge or a "channel · programme" label.
 * Live content then gets a fixed programme line; other content gets a progress row with the
 * elapsed time, a seek bar, and the duration with the time left. The control buttons come from
 * PlayerControlsLambda and sit in a wrapping flow on compact screens or in a horizontally
 * scrolling row otherwise. Compact screens can also add brightness and volume controls. Every
 * layout container repeats the same sequence: open a group, create or reuse the node, set its
 * policy and locals, emit its children, then close everything in reverse order.
 */
package app.zaldebex.player.ui.player

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background_bw27NRU
import androidx.compose.foundation.`horizontalScroll$default`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.CROSS_AXIS_ALIGNMENT_TOP
import androidx.compose.foundation.layout.FlowMeasurePolicy
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Start
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.`heightIn_VpY3zN4$default`
import androidx.compose.foundation.layout.padding_VpY3zN4
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size_3ABfNKs
import androidx.compose.foundation.layout.width_3ABfNKs
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text__4IGK_g
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.core.app.NavUtils
import app.zaldebex.player.MainActivityDispatchLambda

/** Content of the player bar: title row, programme or progress row, and the control buttons. */
class PlayerBarLambda(
    val compact: Boolean,
    val isLive: Boolean,
    val info: LivePlayerInfo,
    val scrollState: ScrollState,
    val showDeviceControls: Boolean,
    val brightness: Float,
    val volume: Float,
    val onBrightnessChange: (Float) -> Unit,
    val onVolumeChange: (Float) -> Unit,
    val title: String,
    val channelName: String,
    val programme: String,
    val position: Long,
    val progress: Float,
    val duration: Long,
    val onSeek: (Float) -> Unit,
    val onSeekFinished: (Long) -> Unit,
    val onKeySeek: (Int) -> Boolean,
    val onKeyAction: () -> Unit,
    val seekTarget: Long?,
    val firstRequester: FocusRequester,
    val firstAction: () -> Unit,
    val secondAction: () -> Unit,
    val secondRequester: FocusRequester,
    val thirdAction: () -> Unit,
    val thirdRequester: FocusRequester,
    val fourthAction: () -> Unit,
    val canAspect: Boolean,
    val fourthRequester: FocusRequester,
    val fifthAction: () -> Unit,
    val fifthRequester: FocusRequester,
    val picInPicAction: () -> Unit,
    val picInPicSupported: Boolean,
    val picInPicRequester: FocusRequester,
    val pipAction: () -> Unit,
    val pipRequester: FocusRequester,
    val seventhAction: () -> Unit,
    val seventhRequester: FocusRequester,
    val eighthAction: () -> Unit,
    val canGuide: Boolean,
    val eighthRequester: FocusRequester,
    val ninthAction: () -> Unit,
    val ninthRequester: FocusRequester,
    val tenthAction: () -> Unit,
    val tenthRequester: FocusRequester,
    val eleventhAction: () -> Unit
) : Function2<Any?, Any?, Any?> {

    // Takes a ComposerImpl and an Int of change flags through the Any? parameters of Function2,
    // and emits the whole bar in one pass. The casts are unchecked, so any other composer type or
    // a non-Int flag throws ClassCastException before anything is emitted. Each
    // startReplaceableGroup, startReusableNode and opened container must be matched by an end call
    // on every branch, so that the next composition reads the same slot structure.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as ComposerImpl
        val changed = changedArg as Int
        // One alignment instance is shared by every spacing arrangement built below: the column
        // gap, both flow gaps and the scrolling row gap.
        val spacedByAlignment = `Arrangement$spacedBy$1`.INSTANCE
        // When the low two bits of changed equal 2 and the composer allows skipping, nothing is
        // re-emitted and the previous content stays. Any other flag value, or a composer that
        // cannot skip, runs the full body.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Compact mode tightens the outer measures, all in dp: padding 12 by 10 and a gap of 8
            // between column items, against 18 by 14 and 11 otherwise.
            val barHPadding = if (this.compact) 12.0f else 18.0f
            val barVPadding = if (this.compact) 10.0f else 14.0f
            val modifierLocalInspectorFactory = Modifier
            // Only the outer column gets this padded modifier, through modifierMaterializerOf
            // below; the inner rows and labels start from the bare Modifier.
            val roundToPx = padding_VpY3zN4(modifierLocalInspectorFactory, barHPadding, barVPadding)
            val roundToPx2 = if (this.compact) 8.0f else 11.0f
            val spacedBy = Arrangement.SpacedAligned(roundToPx2, spacedByAlignment)

            composer.startReplaceableGroup(-483455358)
            // The column stacks its children from the top, with the spacedBy gap between each
            // pair, and aligns them to the start edge.
            val columnMeasurePolicy = columnMeasurePolicy(spacedBy, Alignment.Start, composer)
            composer.startReplaceableGroup(-1323940314)
            // The compound key hash is read before the node is opened and is compared further down
            // with the value stored in the slot.
            val pxGuard = composer.compoundKeyHash
            val modifier = composer.currentCompositionLocalScope()
            val constructor = ComposeUiNode.Constructor
            val materializerOf = modifierMaterializerOf(roundToPx)
            // On first insertion a new layout node is built with ComposeUiNode.Constructor. On
            // later compositions the node already at this position is reused, which keeps its
            // state and avoids rebuilding the subtree.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            // Sets the measure policy and the resolved composition locals on the node just opened
            // or reused; every container below repeats these two steps.
            Updater.set_impl(composer, columnMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl(composer, modifier, ComposeUiNode.SetResolvedCompositionLocals)

            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key-hash step runs only when the node is new or when the stored value differs
            // from the current compound key hash, so an unchanged node is not written again.
            if (composer.inserting || composer.rememberedValue() != pxGuard) {
                `Scale$$ExternalSyntheticOutline0`.m(pxGuard, composer, pxGuard, setCompositeKeyHash)
            }

            `Scale$$ExternalSyntheticOutline0`.m(composer, materializerOf, composer, 0, 2058660585)

            // Title row
            composer.startReplaceableGroup(693286680)
            // The title row lays out its items from the start and centres them vertically. It has
            // no modifier of its own, so its width comes from its children and the title's weight.
            val rowMeasurePolicy = rowMeasurePolicy(Start, Alignment.CenterVertically, composer)
            composer.startReplaceableGroup(-1323940314)
            val pxGuard2 = composer.compoundKeyHash
            val modifier2 = composer.currentCompositionLocalScope()
            val materializerOf2 = modifierMaterializerOf(modifierLocalInspectorFactory)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl(composer, modifier2, ComposeUiNode.SetResolvedCompositionLocals)

            if (composer.inserting || composer.rememberedValue() != pxGuard2) {
                `Scale$$ExternalSyntheticOutline0`.m(pxGuard2, composer, pxGuard2, setCompositeKeyHash)
            }

            `Scale$$ExternalSyntheticOutline0`.m(composer, materializerOf2, composer, 0, 2058660585)

            composer.startReplaceableGroup(-1325318800)
            composer.end(false)

            // Weight gives the title whatever width the row has left after the star, the spacer
            // and the badge or label, so a long title shrinks instead of pushing them out.
            val weight = RowScopeInstance.`weight$default`(modifierLocalInspectorFactory)
            val inspectorValue = MaterialTheme.getTypography(composer).titleMedium
            Text__4IGK_g(
                this.title, weight, 0L, 0L, FontWeight.Bold, null, 0L, null, 0L, 2, false, 1, 0,
                inspectorValue, composer, 196608, 3120, 55260
            )

            // The star appears only for live content whose info marks it as a favourite. Each
            // branch opens a group with its own key so the composer can tell which branch was
            // emitted, and the single end(false) after the branch closes whichever one opened.
            if (this.isLive && this.info.isFavorite) {
                composer.startReplaceableGroup(-1324536824)
                Spacer(composer, width_3ABfNKs(modifierLocalInspectorFactory, 10.0f))
                Text__4IGK_g(
                    "★", null, Color(4294951465L), NavUtils.getSp(17), null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 3462, 0, 131058
                )
            } else {
                composer.startReplaceableGroup(-1405666056)
            }

            composer.end(false)
            // A fixed 14 dp gap separates the title block from the live badge or the channel
            // label.
            Spacer(composer, width_3ABfNKs(modifierLocalInspectorFactory, 14.0f))

            // The programme is read once here and used twice: in the channel label, and as an
            // argument to the controls lambda.
            val localContent = this.programme

            // Live content gets a nested row with a dot, a 6 dp spacer and the bold "EN DIRECT"
            // text. Anything else gets a single text line built from the channel name and the
            // programme.
            if (this.isLive) {
                composer.startReplaceableGroup(-1324302743)
                composer.startReplaceableGroup(693286680)
                val rowMeasurePolicy2 = rowMeasurePolicy(Start, Alignment.CenterVertically, composer)

                composer.startReplaceableGroup(-1323940314)
                val pxGuard3 = composer.compoundKeyHash
                val modifier3 = composer.currentCompositionLocalScope()
                val materializerOf3 = modifierMaterializerOf(modifierLocalInspectorFactory)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, rowMeasurePolicy2, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(composer, modifier3, ComposeUiNode.SetResolvedCompositionLocals)

                if (composer.inserting || composer.rememberedValue() != pxGuard3) {
                    `Scale$$ExternalSyntheticOutline0`.m(pxGuard3, composer, pxGuard3, setCompositeKeyHash)
                }
                `Scale$$ExternalSyntheticOutline0`.m(composer, materializerOf3, composer, 0, 2058660585)

                val circleShape = CircleShape
                // The 7 dp dot is a Box filled through a circle-shaped background with the same
                // colour value as the badge text, so the two read as one badge.
                Box(
                    background_bw27NRU(
                        size_3ABfNKs(modifierLocalInspectorFactory, 7.0f),
                        Color(4294929246L),
                        circleShape
                    ),
                    composer,
                    0
                )
                Spacer(composer, width_3ABfNKs(modifierLocalInspectorFactory, 6.0f))
                Text__4IGK_g(
                    "EN DIRECT", null, Color(4294929246L), NavUtils.getSp(11), FontWeight.Bold, null,
                    NavUtils.getSp(1.4), null, 0L, 0, false, 0, 0, null, composer, 12782982, 0, 130898
                )
                `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
                composer.end(false)
            } else {
                composer.startReplaceableGroup(-1323627625)
                // For example, channelName "News" and programme "Sport" give "News · Sport". An
                // empty programme still leaves the separator, as "News · ".
                val x = StringBuilder(this.channelName).append(" · ").append(localContent)
                Text__4IGK_g(
                    x.toString(), null, MaterialTheme.getColorScheme(composer).primary, NavUtils.getSp(12),
                    FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131026
                )
                composer.end(false)
            }
            `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)

            // Live content shows a fixed line in place of programme details, limited by the text
            // arguments and styled with bodyMedium. The other branch opens and closes an empty
            // group, so both paths emit a group at this position.
            if (this.isLive) {
                composer.startReplaceableGroup(411237123)
                Text__4IGK_g(
                    StringBuilder("Programme indisponible").toString(), null,
                    MaterialTheme.getColorScheme(composer).onSurfaceVariant, 0L, null, null, 0L, null, 0L, 2, false,
                    1, 0, MaterialTheme.getTypography(composer).bodyMedium, composer, 0, 3120, 55290
                )
                composer.end(false)
            } else {
                composer.startReplaceableGroup(328779324)
                composer.end(false)
            }

            // Composer.Empty marks a remember slot that has nothing stored yet. Each remember
            // block below compares against it to build its value on the first composition.
            val emptySentinel = Composer.Companion.Empty
            // Live content has no progress row; two empty nested groups stand in its place so the
            // group shape stays the same in both cases.
            if (this.isLive) {
                composer.startReplaceableGroup(412015037)
                composer.startReplaceableGroup(328779324)
                composer.end(false)
                composer.end(false)
            } else {
                // Progress row: elapsed time, seek bar, duration and remaining time
                composer.startReplaceableGroup(414007469)
                composer.startReplaceableGroup(693286680)
                val progressRowPolicy = rowMeasurePolicy(Start, Alignment.CenterVertically, composer)
                composer.startReplaceableGroup(-1323940314)
                val pxGuard4 = composer.compoundKeyHash
                val localMap4 = composer.currentCompositionLocalScope()
                val materializerOf4 = modifierMaterializerOf(modifierLocalInspectorFactory)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, progressRowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(composer, localMap4, ComposeUiNode.SetResolvedCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != pxGuard4) {
                    `Scale$$ExternalSyntheticOutline0`.m(pxGuard4, composer, pxGuard4, setCompositeKeyHash)
                }
                `Scale$$ExternalSyntheticOutline0`.m(composer, materializerOf4, composer, 0, 2058660585)

                val position = this.position
                Text__4IGK_g(
                    PlayerScreenKt.formatTime(position), null, 0L, 0L, FontWeight.Bold, null, 0L, null, 0L, 0,
                    false, 0, 0, MaterialTheme.getTypography(composer).labelMedium, composer, 196608, 0, 65502
                )
                Spacer(composer, width_3ABfNKs(modifierLocalInspectorFactory, 12.0f))
                // The seek bar's box takes the width left between the elapsed-time label and the
                // duration label, through weight.
                val seekBarModifier = RowScopeInstance.`weight$default`(modifierLocalInspectorFactory)
                composer.startReplaceableGroup(733328855)
                // The box aligns its child to the top start. The false argument keeps the box's
                // minimum constraints from being passed on to that child.
                val boxMeasurePolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false, composer)
                composer.startReplaceableGroup(-1323940314)
                val pxGuard5 = composer.compoundKeyHash
                val localMap5 = composer.currentCompositionLocalScope()
                val materializerOf5 = modifierMaterializerOf(seekBarModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, boxMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(composer, localMap5, ComposeUiNode.SetResolvedCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != pxGuard5) {
                    `Scale$$ExternalSyntheticOutline0`.m(pxGuard5, composer, pxGuard5, setCompositeKeyHash)
                }
                `Scale$$ExternalSyntheticOutline0`.m(composer, materializerOf5, composer, 0, 2058660585)

                val progress = this.progress
                val duration = this.duration
                val onSeek = this.onSeek
                val onSeekFinished = this.onSeekFinished
                // Compact screens use TouchSeekBar with the raw progress, duration and both
                // callbacks. Larger screens use a Material Slider with its own key handling, which
                // exists only on this second path.
                if (this.compact) {
                    composer.startReplaceableGroup(-1306551355)
                    PlayerScreenKt.TouchSeekBar(progress, duration, onSeek, onSeekFinished, composer, 0)
                    composer.end(false)
                } else {
                    composer.startReplaceableGroup(-1306153811)
                    // The slider works in the range 0 to 1, so progress is a fraction of the
                    // duration rather than a time.
                    val range = 0.0f..1.0f
                    // The slider is enabled only for a positive duration; a duration of 0 leaves
                    // it drawn but not interactive.
                    val enabled = duration > 0L
                    // The slider fills the box width and is at least 34 dp tall.
                    val sliderModifier = `heightIn_VpY3zN4$default`(
                        modifierLocalInspectorFactory.fillMaxWidth(1.0f), 34.0f, 2
                    )

                    composer.startReplaceableGroup(-1746271574)
                    // The change checks are joined with a non-short-circuit or, so every changed
                    // call runs on every composition. Each call stores its argument in its own
                    // slot, and skipping one would shift every slot read after it.
                    val durationChanged = composer.changed(duration)
                    val onKeySeek = this.onKeySeek
                    val keySeekChanged = durationChanged or composer.changed(onKeySeek)
                    val onKeyAction = this.onKeyAction
                    val keyHandlerChanged = keySeekChanged or composer.changed(onKeyAction)
                    var keyHandler = composer.rememberedValue()
                    // The key handler is rebuilt only when duration, onKeySeek or onKeyAction
                    // changed, or when the slot is still empty. Otherwise the stored instance is
                    // reused, so the modifier below stays equal across recompositions.
                    if (keyHandlerChanged || keyHandler === emptySentinel) {
                        keyHandler = SeekBarKeyHandler(duration, onKeySeek, onKeyAction)
                        composer.updateRememberedValue(keyHandler)
                    }
                    val onKeyEvent = keyHandler as (KeyEvent) -> Boolean
                    composer.end(false)
                    // onPreviewKeyEvent gives each key event to the handler before the slider sees
                    // it. When the handler returns true, the event is consumed and the slider does
                    // not get it.
                    val keyModifier = sliderModifier.onPreviewKeyEvent(onKeyEvent)

                    composer.startReplaceableGroup(-1633490746)
                    // The value-change lambda is built from onSeek and duration, and is replaced
                    // only when either of them changes.
                    val seekChanged = composer.changed(onSeek) or composer.changed(duration)
                    var valueChange = composer.rememberedValue()
                    if (seekChanged || valueChange === emptySentinel) {
                        valueChange = SeekFractionLambda(onSeek, duration)
                        composer.updateRememberedValue(valueChange)
                    }
                    val onValueChange = valueChange as (Float) -> Unit
                    composer.end(false)

                    composer.startReplaceableGroup(-1633490746)
                    val seekTarget = this.seekTarget
                    // The finish lambda captures seekTarget when it is built, so it must be
                    // rebuilt whenever seekTarget or onSeekFinished changes; duration is not one
                    // of its keys.
                    val finishChanged = composer.changed(seekTarget) or composer.changed(onSeekFinished)
                    var valueChangeFinished = composer.rememberedValue()
                    if (finishChanged || valueChangeFinished === emptySentinel) {
                        valueChangeFinished = MainActivityDispatchLambda(seekTarget, 11, onSeekFinished)
                        composer.updateRememberedValue(valueChangeFinished)
                    }
                    val onValueChangeFinished = valueChangeFinished as () -> Unit
                    composer.end(false)

                    // The slider draws progress as the current value. It calls onValueChange
                    // during a drag and onValueChangeFinished once the drag or key change ends.
                    Slider(
                        progress, onValueChange, keyModifier, enabled, range, onValueChangeFinished, null, null,
                        composer, 0, 416
                    )
                    composer.end(false)
                }
                `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
                Spacer(composer, width_3ABfNKs(modifierLocalInspectorFactory, 12.0f))
                // The label always starts with the formatted duration. The time left is added only
                // when duration is positive, and a negative remainder is clamped to 0. For
                // example, duration 100 and position 130 give formatTime(100) + " · reste " +
                // formatTime(0). Duration 0 gives just formatTime(0).
                val builder = StringBuilder(PlayerScreenKt.formatTime(duration))
                if (duration > 0L) {
                    builder.append(" · reste ")
                    val remaining = duration - position
                    builder.append(PlayerScreenKt.formatTime(if (remaining >= 0L) remaining else 0L))
                }
                val durationText = builder.toString()
                val labelMedium = MaterialTheme.getTypography(composer).labelMedium
                Text__4IGK_g(
                    durationText, null, MaterialTheme.getColorScheme(composer).onSurfaceVariant, 0L, null, null, 0L,
                    null, 0L, 0, false, 0, 0, labelMedium, composer, 0, 0, 65530
                )
                `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
                composer.end(false)
            }

            // Control buttons, laid out as a flow on compact screens and as a scrolling row otherwise
            val controls = composableLambda(
                composer, -1724770901,
                PlayerControlsLambda(
                    this.isLive, this.firstRequester, this.firstAction, this.secondAction, this.secondRequester,
                    this.thirdAction, this.thirdRequester, this.fourthAction, this.canAspect, this.fourthRequester,
                    this.fifthAction, this.fifthRequester, this.picInPicAction, this.picInPicSupported,
                    this.picInPicRequester, this.pipAction, this.pipRequester, this.seventhAction, this.info,
                    this.seventhRequester, this.eighthAction, this.canGuide, localContent, this.eighthRequester,
                    this.ninthAction, this.ninthRequester, this.tenthAction, this.compact, this.tenthRequester,
                    this.eleventhAction
                )
            )
            // The same controls lambda fills both containers, so the buttons are identical in both
            // modes and only their placement differs. Compact screens wrap the buttons into lines
            // with 6 dp gaps both ways; other screens keep them in one row with 8 dp gaps that
            // scrolls horizontally.
            if (this.compact) {
                composer.startReplaceableGroup(420010123)
                val flowModifier = modifierLocalInspectorFactory.fillMaxWidth(1.0f)
                val horizontalSpacing = Arrangement.SpacedAligned(6.0f, spacedByAlignment)
                val verticalSpacing = Arrangement.SpacedAligned(6.0f, spacedByAlignment)
                composer.startReplaceableGroup(1098475987)
                composer.startReplaceableGroup(1479255111)
                // Int.MAX_VALUE puts no cap on the number of buttons per line. Here it serves only
                // as a remember key and is not passed to the policy.
                val maxItemsInRow: Any = Int.MAX_VALUE
                composer.startReplaceableGroup(1618982084)
                val spacingChanged = composer.changed(horizontalSpacing) or composer.changed(verticalSpacing)
                val flowChanged = composer.changed(maxItemsInRow) or spacingChanged
                var flowPolicy = composer.rememberedValue()
                // The flow policy is rebuilt only when one of the spacings or the row limit
                // compares as changed. Otherwise the stored policy is reused, so the container
                // does not receive a new measure policy on each composition.
                if (flowChanged || flowPolicy === emptySentinel) {
                    val newPolicy = FlowMeasurePolicy(
                        horizontalSpacing, verticalSpacing, 6.0f, CROSS_AXIS_ALIGNMENT_TOP, 6.0f
                    )
                    composer.updateRememberedValue(newPolicy)
                    flowPolicy = newPolicy
                }
                composer.end(false)
                val flowMeasurePolicy = flowPolicy as FlowMeasurePolicy
                composer.end(false)
                composer.startReplaceableGroup(-1323940314)
                val pxGuard6 = composer.compoundKeyHash
                val localMap6 = composer.currentCompositionLocalScope()
                val materializerOf6 = modifierMaterializerOf(flowModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, flowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(composer, localMap6, ComposeUiNode.SetResolvedCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != pxGuard6) {
                    `Scale$$ExternalSyntheticOutline0`.m(pxGuard6, composer, pxGuard6, setCompositeKeyHash)
                }
                `Scale$$ExternalSyntheticOutline0`.m(composer, materializerOf6, composer, 0, 2058660585)
                // The buttons are emitted inside the flow container, after its node and policy
                // have been set.
                controls.invoke(composer, 6)
                composer.end(false)
                // These calls unwind, in reverse order, what was opened for this container since
                // its branch group. The end(true) call is the one that closes the layout node;
                // dropping or reordering any of them unbalances the groups for everything after
                // it.
                composer.end(true)
                composer.end(false)
                composer.end(false)
                composer.end(false)
            } else {
                composer.startReplaceableGroup(420441302)
                // Scroll position lives in the scrollState passed in by the caller, so it belongs
                // to the caller rather than to this lambda.
                val scrollModifier = `horizontalScroll$default`(
                    modifierLocalInspectorFactory.fillMaxWidth(1.0f), this.scrollState
                )
                val rowSpacing = Arrangement.SpacedAligned(8.0f, spacedByAlignment)
                composer.startReplaceableGroup(693286680)
                val controlsRowPolicy = rowMeasurePolicy(rowSpacing, Alignment.CenterVertically, composer)
                composer.startReplaceableGroup(-1323940314)
                val pxGuard6 = composer.compoundKeyHash
                val localMap6 = composer.currentCompositionLocalScope()
                val materializerOf6 = modifierMaterializerOf(scrollModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, controlsRowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(composer, localMap6, ComposeUiNode.SetResolvedCompositionLocals)
                if (composer.inserting || composer.rememberedValue() != pxGuard6) {
                    `Scale$$ExternalSyntheticOutline0`.m(pxGuard6, composer, pxGuard6, setCompositeKeyHash)
                }
                `Scale$$ExternalSyntheticOutline0`.m(composer, materializerOf6, composer, 0, 2058660585)
                controls.invoke(composer, 6)
                composer.end(false)
                composer.end(true)
                composer.end(false)
                composer.end(false)
                composer.end(false)
            }

            // Brightness and volume controls appear only on compact screens with
            // showDeviceControls set. Both branches open a group, and the shared end(false) closes
            // whichever one opened.
            if (this.compact && this.showDeviceControls) {
                composer.startReplaceableGroup(420790300)
                PlayerScreenKt.MobileDeviceControls(
                    this.brightness, this.volume, this.onBrightnessChange, this.onVolumeChange, composer, 0
                )
            } else {
                composer.startReplaceableGroup(328779324)
            }
            composer.end(false)
            `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
        }
        // Unit is the result for both the skipped and the composed path, as the Any? return of
        // Function2 requires a value.
        return Unit
    }
}
