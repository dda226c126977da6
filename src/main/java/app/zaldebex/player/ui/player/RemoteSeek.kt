/*
 * Supplies small pieces of the player screen: a back button, a channel-recall dialog, a seek-step
 * rule for held remote keys and a test for when the system engine plays live streams. The
 * composables only read context (the back dispatcher, shared preferences) and report user choices
 * through the caller's callbacks, so any channel switch happens in the caller. The two plain
 * functions are pure, so the same inputs always give the same result.
 */
package app.zaldebex.player.ui.player

import android.content.Context
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
internal fun MobilePlayerBackButton(modifier: Modifier) {
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // The click lambda is rebuilt only when the dispatcher changes; with no dispatcher owner the
    // button still draws but a click does nothing.
    val onBack = remember(backDispatcher) {
        {
            backDispatcher?.onBackPressed()
            // The explicit Unit makes the lambda's type () -> Unit, which is what onClick expects.
            Unit
        }
    }
    TextButton(
        onClick = onBack,
        modifier = modifier.windowInsetsPadding(WindowInsets.safeDrawing).padding(8.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.textButtonColors(
            containerColor = Color(0xFF04121B).copy(alpha = 0.65f),
            contentColor = Color.Cyan,
        ),
    ) { MobilePlayerGlyph(Glyph.Back, size = 24.dp) }
}

@Composable
internal fun RecallChannelDialog(
    recallEntries: List<RecallEntry>,
    dismiss: () -> Unit,
    select: (RecallEntry) -> Unit,
) {
    val context = LocalContext.current
    // The preference is read once when the dialog enters composition, so changing it while the
    // dialog is open has no effect until it is shown again; a missing key counts as false, which
    // shows the list.
    val direct = remember {
        context.getSharedPreferences(
            "remote_controls",
            Context.MODE_PRIVATE,
        ).getBoolean("recall_direct", false)
    }
    if (direct) {
        LaunchedEffect(Unit) {
            // Index 1 is taken as the channel to return to, so a list with zero or one entries
            // dismisses instead of selecting anything.
            val previous = recallEntries.getOrNull(1)
            if (previous != null) {
                select(previous)
            } else {
                dismiss()
            }
        }
        // Returning here means no dialog is built at all in direct mode; the effect alone settles
        // the outcome.
        return
    }
    val focusRequester = remember { FocusRequester() }
    Dialog(
        onDismissRequest = dismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Card(
            modifier = Modifier
                .widthIn(min = 320.dp, max = 520.dp)
                .padding(24.dp)
                .focusRequester(focusRequester)
                .onPreviewKeyEvent { event: KeyEvent ->
                    when {
                        // Key-up events and other event types pass through unconsumed, so each
                        // press is acted on once.
                        event.type != KeyEventType.KeyDown -> false
                        // Back and Escape are consumed here so they close only this dialog and do
                        // not reach other back handling.
                        event.key == Key.Back || event.key == Key.Escape -> {
                            dismiss()
                            true
                        }
                        else -> false
                    }
                },
            colors = CardDefaults.cardColors(containerColor = Color(0xFF111111).copy(alpha = 0.92f)),
        ) {
            Column(Modifier.padding(12.dp)) {
                Text(
                    "RECALL · DERNIÈRES CHAÎNES",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                    color = Color.White,
                )
                LazyColumn(Modifier.heightIn(min = 120.dp, max = 420.dp)) {
                    items(recallEntries.size) { index ->
                        val entry = recallEntries[index]
                        TextButton(
                            onClick = { select(entry) },
                            modifier = Modifier.fillMaxWidth().focusable(true),
                            shape = RoundedCornerShape(8.dp),
                        ) {
                            Text(
                                entry.name,
                                modifier = Modifier.fillMaxWidth(),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                }
            }
        }
        // Focus is requested after the card is composed so its key handler receives remote presses
        // at once; the Unit key runs this once per dialog showing.
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
    }
}

// Odd repeats are skipped; the step grows the longer the key has been held.
internal fun remoteSeekStepMs(repeatCount: Int, activeHoldDurationMs: Long, totalDurationMs: Long): Long = when {
    // The first press always moves 10 s, whatever the hold time reads.
    repeatCount == 0 -> 10_000L
    repeatCount % 2 != 0 -> 0L
    // Example: repeat 2 after 2 s held gives 30 s, and repeat 3 gives 0.
    activeHoldDurationMs < 1_500L -> 10_000L
    activeHoldDurationMs < 3_000L -> 30_000L
    // From 5 s on, the step is at least 2 min or a fortieth of the total duration, whichever is
    // larger; a 2-hour item (7,200,000 ms) gives 180,000 ms, while a zero or unknown total gives
    // 120,000 ms.
    activeHoldDurationMs < 5_000L -> 60_000L
    else -> maxOf(120_000L, totalDurationMs / 40L)
}

/**
 * True only for live playback on the "system" engine when it is supported and playback is not across channels.
 */
internal fun useSystemLivePlayer(
    engine: String,
    systemSupported: Boolean,
    acrossChannels: Boolean,
    livePlayback: Boolean,
): Boolean = engine == "system" && systemSupported && !acrossChannels && livePlayback
