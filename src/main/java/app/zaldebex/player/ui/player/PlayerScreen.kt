/*
 * Plays a film, an episode or a live channel with ExoPlayer inside Compose, or hands live channels
 * to the system live player screen when the engine setting picks it. PlayerScreen builds one
 * remembered player, keeps the screen's state in remembered holders and passes those holders to
 * action and listener objects, which update them while the composable reads them. Disposable
 * effects attach the event listener, the release, lifecycle, brightness and host handlers, and
 * launched effects load the URL, run the automatic retry, poll progress and tick the bar's clock.
 * The AndroidView hosts the PlayerView, with the channel overlay, recall dialog, error panel,
 * ModernPlayerBar and track dialog layered above it. The helpers below cover the seek clamp,
 * aspect cycling, time text, the bar's pills and sliders, and small state setters for the live
 * panel.
 */
package app.zaldebex.player.ui.player

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.media.AudioManager
import android.os.SystemClock
import android.provider.Settings
import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AspectRatio
import androidx.compose.material.icons.filled.BrightnessMedium
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.FormatListBulleted
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.zaldebex.player.FixedArgumentAction
import app.zaldebex.player.MainActivity
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.player.model.PlayerMediaInfo
import app.zaldebex.player.utils.requestFocusSafely
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** Delays before the automatic retries after a playback error, indexed by the retry count (0, 1, 2). */
val RETRY_DELAYS_MS = longArrayOf(2_000L, 4_000L, 8_000L)

/**
 * The player screen (route "player?url={url}"), ExoPlayer engine: the picture, the player bar
 * (title, progress, play/pause and ±10 s), remote keys, automatic retries and the progress report.
 * The live lists and callbacks feed the live-TV extras (channel list, zap, recall, favourite).
 */
@Composable
fun PlayerScreen(
    streamUrl: String,
    isLive: Boolean,
    posterUrl: String,
    backdropUrl: String,
    logoUrl: String,
    startPositionMs: Long,
    title: String,
    onProgress: (positionMs: Long, durationMs: Long) -> Unit,
    onClose: () -> Unit,
    onTitleChange: (String) -> Unit,
    onTrackChange: (String?) -> Unit,
    liveRecallHistory: List<String>,
    onRecallSelect: (String) -> String?,
    liveStreamNames: List<String>,
    liveEpgProgramTitles: List<String?>,
    liveFavFlags: List<Boolean>,
    liveCategories: List<Category>,
    liveCategoryId: String?,
    liveLoading: Boolean,
    liveOverlayTextScale: Float,
    currentLiveIndex: Int,
    currentVisibleInFav: Boolean,
    onLivePlaybackFailed: (() -> Unit)?,
    onLiveChannelSelect: (Int) -> String?,
    onLiveCategorySelect: (String) -> Unit,
    onToggleFavorite: (Int) -> Unit,
    onBack: () -> Unit,
    onLiveStreamFocused: (Int) -> Unit,
    onNextChannel: (String) -> String?,
    onPreviousChannel: (String) -> String?,
    onPlaybackEnded: () -> Boolean = { false },
) {
    val context = LocalContext.current
    // Unwraps context wrappers until an Activity is found; it can be null, so every later use of
    // the activity or its window goes through safe calls.
    val activity = remember(context) { context.findActivity() }
    val lifecycleOwner = LocalLifecycleOwner.current
    // The "system" engine plays live channels in the system player, through the local relay.
    val engine = remember(context) { runBlocking { AppSettings(context).playerEngine.first() } }
    // When this check passes, the whole screen goes to the system live player and returns before
    // any ExoPlayer is built, so none of the state below exists on that path.
    if (useSystemLivePlayer(engine, true, false, isLive)) {
        // Holds the URL the system player shows; the channel, next and previous callbacks replace
        // it with the URL the view model returns, and a null result keeps the current channel
        // playing.
        val systemUrl = remember { mutableStateOf(streamUrl) }
        SystemLivePlayerScreen(
            systemUrl.value, title, liveStreamNames, liveEpgProgramTitles, liveFavFlags, liveCategories, liveCategoryId,
            liveLoading, liveOverlayTextScale, currentLiveIndex, currentVisibleInFav, isLive, onClose,
            { index -> onLiveChannelSelect(index)?.let { systemUrl.value = it } }, onToggleFavorite, onLiveCategorySelect,
            onLiveStreamFocused, null, liveRecallHistory, { onRecallSelect(it) },
            { onNextChannel(systemUrl.value)?.let { systemUrl.value = it } },
            { onPreviousChannel(systemUrl.value)?.let { systemUrl.value = it } },
            onLivePlaybackFailed?.let { failed -> { _, _ -> failed() } }, onBack,
        )
        return
    }
    // Remembered with no key, so one player serves this composition for its whole life; its
    // release is in the dispose handler returned by PlayerOpeningEffect.
    val exoPlayer = remember { buildExoPlayer(context) }

    // The URL that the automatic retry, the manual retry and the view factory reload; it starts as
    // streamUrl and is handed to every PlayUrlAction.
    val playbackUrl = remember { mutableStateOf(streamUrl) }
    // The retry falls back to this when the player reports position 0; playChannel sets it to 0 so
    // a newly picked channel starts from its beginning.
    val resumePositionMs = remember { mutableLongStateOf(startPositionMs) }
    // A non-null message shows the centred error panel with Retry and Close; the manual retry sets
    // it back to null.
    val playbackError = remember { mutableStateOf<String?>(null) }
    // Counts automatic retries, the index into RETRY_DELAYS_MS; the manual retry sets it back to
    // 0.
    val automaticRetryCount = remember { mutableIntStateOf(0) }
    // 0 means no retry is waiting; a positive value is the wait, in milliseconds, that the retry
    // effect below sleeps before reloading.
    val pendingRetryDelayMs = remember { mutableLongStateOf(0L) }
    // Picks the play or pause icon and label of the bar's middle pill.
    val playerIsPlaying = remember { mutableStateOf(false) }
    val videoSize = remember { mutableStateOf(VideoSize.UNKNOWN) }
    // Starts empty; the bar offers the audio and subtitle pills only when more than one group is
    // present, and the track dialog lists these groups.
    val tracks = remember { mutableStateOf(Tracks.EMPTY) }
    val isLiveChannelSwitching = remember { mutableStateOf(false) }
    val hasHandledPlaybackEnd = remember { mutableStateOf(false) }
    // Starts true, so the bar is visible when the screen opens.
    val showPlayerControls = remember { mutableStateOf(true) }
    // Starts true; with showPlayerControls and showRecall it is a key of the focus effect, so
    // changing any of the three reruns the focus handler.
    val requestPlayerBarFocus = remember { mutableStateOf(true) }
    val showRecall = remember { mutableStateOf(false) }
    val channelListOpen = remember { mutableStateOf(false) }
    // Shows the live channel overlay; it is only drawn while isLive is true.
    val panelOverlayVisible = remember { mutableStateOf(false) }
    // Opens the track dialog; optionsTrackType decides whether it lists audio or subtitle tracks.
    val optionsRequested = remember { mutableStateOf(false) }
    // The tracks the options dialog lists: subtitles from the keys (CAPTIONS, GREEN), audio from its pill.
    val optionsTrackType = remember { mutableIntStateOf(C.TRACK_TYPE_TEXT) }
    // Written every 500 ms by the clock effect, and only read by the bar.
    val positionMs = remember { mutableLongStateOf(0L) }
    val durationMs = remember { mutableLongStateOf(0L) }
    // The seek target a slider drag is moving, before the player gets it.
    val seekTarget = remember { mutableStateOf<Any?>(null) }
    // seekBy adds one for each key seek; the count goes to PlayerScreenAction when a seek key is
    // released after a hold.
    val heldSeekSteps = remember { mutableIntStateOf(0) }
    // The elapsedRealtime of the latest key seek, written by seekPlayerTo only when byKey is true.
    val lastSeekAtMs = remember { mutableLongStateOf(0L) }
    // Starts at FIT; the aspect pill moves it through nextResizeMode and the AndroidView update
    // block pushes it into the view.
    val resizeMode = remember { mutableIntStateOf(AspectRatioFrameLayout.RESIZE_MODE_FIT) }
    val playerViewHolder = remember { mutableStateOf<PlayerView?>(null) }
    // The listener keeps the latest failure callback without being rebuilt; a null callback
    // becomes a no-op lambda.
    val currentOnLivePlaybackFailed = rememberUpdatedState(onLivePlaybackFailed ?: {})
    // Toggled by the volume pill; the sliders it reveals only appear on compact screens.
    val showDeviceControls = remember { mutableStateOf(false) }
    val audioManager = remember(context) { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    // Media stream maximum, used both for the starting fraction and to turn a slider fraction back
    // into a step.
    val maxVolume = remember(audioManager) { audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) }
    // The starting volume as a fraction: 9 of 15 steps gives 0.6; a maximum of 0 gives 0 and
    // avoids dividing by zero.
    val volume = remember {
        mutableFloatStateOf(if (maxVolume > 0) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / maxVolume else 0f)
    }
    // The window's own brightness, or the system's (0..255) while the window follows it.
    val brightness = remember {
        // A negative window value means the window follows the system, so the system setting is
        // read instead; with the setting missing, the default 128 gives 128 / 255 ≈ 0.50, and a
        // setting of 255 gives 1.0.
        mutableFloatStateOf(
            activity?.window?.attributes?.screenBrightness?.takeIf { it >= 0f }
                ?: (Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128) / 255f),
        )
    }
    // The playing channel's row in the overlay; a negative currentLiveIndex such as -1 starts it
    // at 0, and later changes of currentLiveIndex do not reset it since remember has no key.
    val liveChannelIndex = remember { mutableIntStateOf(currentLiveIndex.coerceAtLeast(0)) }
    val currentOnClose = remember { mutableStateOf<Any?>(onClose) }
    // Written on every composition, so the back handler always calls the newest onClose even
    // though its own lambda is not rebuilt.
    currentOnClose.value = onClose

    // Only shows the bar; nothing in this lambda hides it.
    val showControls: () -> Unit = { showPlayerControls.value = true }
    // The player reports a seek's target as its position at once, so steps in a row add up.
    val seekBy: (Long) -> Unit = { deltaMs ->
        seekPlayerTo(exoPlayer, showControls, lastSeekAtMs, seekTarget, exoPlayer.currentPosition + deltaMs, true)
        heldSeekSteps.intValue += 1
    }
    // The bar shows, then playback toggles.
    val playPause: () -> Unit = {
        showControls()
        if (exoPlayer.isPlaying) {
            // Clearing playWhenReady pauses without unloading the item, so the position and buffer
            // stay for the resume.
            exoPlayer.playWhenReady = false
        } else {
            exoPlayer.playWhenReady = true
        }
    }
    // The retry starts the count again and reloads the URL where playback stood.
    val retry: () -> Unit = {
        playbackError.value = null
        automaticRetryCount.intValue = 0
        pendingRetryDelayMs.longValue = 0L
        val currentPosition = exoPlayer.currentPosition
        val resumeAt = if (currentPosition > 0L) currentPosition else resumePositionMs.longValue
        exoPlayer.setMediaItem(MediaItem.fromUri(playbackUrl.value))
        exoPlayer.prepare()
        if (resumeAt > 0L) exoPlayer.seekTo(resumeAt)
        exoPlayer.playWhenReady = true
    }

    // A channel picked in the channel list or the recall list plays at once, from its start.
    val playChannel: (String) -> Unit = { url ->
        resumePositionMs.longValue = 0L
        PlayUrlAction(url, exoPlayer, playbackUrl, resumePositionMs, playbackError).start()
    }
    // The highlighted row in the overlay's category column, shared by the OK toggle and the
    // overlay; it starts at 0.
    val liveCategoryIndex = remember { mutableIntStateOf(0) }
    // Only the category id goes to the caller; the Category itself is not kept here.
    val selectCategory: (Category) -> Unit = { category -> onLiveCategorySelect(category.categoryId) }
    // OK: on a live channel it opens the channel list, plays the channel picked there (UP/DOWN move
    // the pick), then closes the list; on a film it plays or pauses.
    val toggle = PlayerToggleAction(
        isLive, exoPlayer, showControls, panelOverlayVisible, liveChannelIndex, rememberUpdatedState(liveStreamNames),
        remember { mutableStateOf(false) }, remember { mutableStateOf(false) }, showPlayerControls,
        rememberUpdatedState(liveCategories), liveCategoryIndex,
        rememberUpdatedState(selectCategory),
        rememberUpdatedState(onLiveChannelSelect),
    ) { url -> url?.let(playChannel) }

    // Keyed on the remembered player, so the listener is added once per composition and removed on
    // leaving, after which it no longer writes this screen's state.
    DisposableEffect(exoPlayer) {
        // The listener gets the state holders it updates: picture size, tracks, the error text,
        // the retry count and delay, the playing flag and the playback end handling.
        val listener = PlayerEventListener(
            videoSize, tracks, exoPlayer, isLive, isLiveChannelSwitching, resumePositionMs, playbackError,
            automaticRetryCount, pendingRetryDelayMs, currentOnLivePlaybackFailed, playerIsPlaying,
            onPlaybackEnded, hasHandledPlaybackEnd, showPlayerControls,
        )
        exoPlayer.addListener(listener)
        onDispose { exoPlayer.removeListener(listener) }
    }
    // Saves the position and releases the player on leaving.
    DisposableEffect(exoPlayer) {
        // Reports the opening on each run and returns ExoPlayerReleaseEffect as this effect's
        // dispose handler.
        PlayerOpeningEffect(isLive, exoPlayer, onProgress, resumePositionMs).invoke(this)
    }
    DisposableEffect(lifecycleOwner, exoPlayer) {
        // A new lifecycle owner restarts this effect with a fresh observer; on stop a film reports
        // its position and a playing player pauses, and on start it resumes only if the observer
        // was the one that paused it.
        PlayerLifecycleEffect(lifecycleOwner, isLive, onProgress, exoPlayer).invoke(this)
    }
    DisposableEffect(activity) {
        // Read when the effect starts, before the brightness slider writes to the window, and
        // handed with the activity to PlayerScreenEffectLambda; without an activity it is -1.
        val originalBrightness = activity?.window?.attributes?.screenBrightness ?: -1f
        PlayerScreenEffectLambda(activity, originalBrightness).invoke(this) as DisposableEffectResult
    }
    DisposableEffect(activity) {
        // With selector 0 the host effect returns a PlayerHostDisposable whose dispose runs an
        // empty body.
        PlayerHostEffect(activity, isLive, showPlayerControls, 0).invoke(this)
    }
    LaunchedEffect(streamUrl) {
        // The first composition loads the initial URL, and a new streamUrl from the caller cancels
        // this run and loads the new one.
        PlayUrlAction(streamUrl, exoPlayer, playbackUrl, resumePositionMs, playbackError).start()
    }
    // An automatic retry waits its delay, then loads the URL again where playback stood.
    LaunchedEffect(pendingRetryDelayMs.longValue) {
        // Read once per run; the effect restarts each time the value changes, including the reset
        // to 0 below, and a run that sees 0 does nothing.
        val retryDelayMs = pendingRetryDelayMs.longValue
        if (retryDelayMs > 0L) {
            // A change of the key cancels this wait: a manual retry sets the delay to 0, which
            // restarts the effect and drops the pending reload, and leaving the screen cancels it
            // too.
            delay(retryDelayMs)
            // Reset before reloading, so the next failure can write a delay again; writing the
            // same value into the state would not count as a change and would not restart the
            // effect.
            pendingRetryDelayMs.longValue = 0L
            // Reloads playbackUrl, the last URL loaded, not streamUrl, so a channel changed from
            // the list is what is retried.
            PlayUrlAction(playbackUrl.value, exoPlayer, playbackUrl, resumePositionMs, playbackError).start()
        }
    }
    LaunchedEffect(exoPlayer) {
        // Runs for the player's life; the coroutine is cancelled when the screen leaves.
        PlayerProgressPoller(isLive, exoPlayer, onProgress, resumePositionMs).run()
    }
    // The bar's clock.
    LaunchedEffect(exoPlayer) {
        // The loop stops only through cancellation, which the delay call observes.
        while (true) {
            // Negative positions read as 0.
            positionMs.longValue = exoPlayer.currentPosition.coerceAtLeast(0L)
            // C.TIME_UNSET, as for a live stream or an item not yet prepared, becomes 0, which
            // disables the slider and hides the remaining time.
            durationMs.longValue = exoPlayer.duration.takeIf { it != C.TIME_UNSET } ?: 0L
            delay(500)
        }
    }
    // Attached to the Channels pill on live channels and to the Play/Pause pill otherwise, so the
    // focus handler can move focus into the bar.
    val channelsFocus = remember { FocusRequester() }
    val playPauseFocus = remember { FocusRequester() }
    val barFocusHandler = remember {
        // Remembered with no key: it keeps the state holders it was built with and reads them each
        // time update runs.
        PlayerBarFocusHandler(isLive, channelsFocus, playPauseFocus, showPlayerControls, requestPlayerBarFocus, showRecall)
    }
    LaunchedEffect(showPlayerControls.value, requestPlayerBarFocus.value, showRecall.value) {
        barFocusHandler.update()
    }
    @Suppress("UNCHECKED_CAST")
    BackHandler {
        // Back is taken over for the whole screen; what it closes is decided by PlayerScreenAction
        // from the overlay, channel list, recall and bar states, with the newest onClose last.
        PlayerScreenAction(
            panelOverlayVisible as MutableState<Any?>,
            channelListOpen as MutableState<Any?>,
            showRecall as MutableState<Any?>,
            showPlayerControls as MutableState<Any?>,
            currentOnClose,
        ).invoke()
    }

    // Below 600 dp of width the screen uses the touch seek bar, wrapping pills, the back button
    // and the device sliders.
    val compact = LocalConfiguration.current.screenWidthDp < 600
    // The black background fills any area the picture leaves uncovered in the FIT mode.
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // AndroidView calls the factory only once, so the remembered states created in its
        // argument list keep their place in this composable and survive recompositions.
        @Suppress("UNCHECKED_CAST")
        AndroidView(
            factory = PlayerViewFactory(
                exoPlayer,
                resizeMode,
                playerViewHolder,
                isLive,
                { showPlayerControls.value = !showPlayerControls.value },
                panelOverlayVisible,
                { showPlayerControls.value = true },
                {
                    // A seek key released after a hold sends the target it reached.
                    PlayerScreenAction(heldSeekSteps, seekTarget, exoPlayer, showControls, lastSeekAtMs).invoke()
                },
                toggle,
                showControls,
                // The zap keys: the view model prepares the next or previous channel and gives its URL.
                { key -> onNextChannel(key) ?: key },
                { key -> onPreviousChannel(key) ?: key },
                remember { mutableStateOf(false) },
                remember { mutableStateOf(false) },
                channelListOpen,
                rememberUpdatedState(onToggleFavorite),
                rememberUpdatedState(liveStreamNames),
                liveChannelIndex,
                seekBy,
                rememberUpdatedState(liveStreamNames.filterIndexed { index, _ -> liveFavFlags.getOrElse(index) { false } }),
                remember { mutableIntStateOf(0) },
                playbackUrl,
                remember { mutableStateOf<LiveZapPreviewState?>(null) },
                rememberUpdatedState(PlayerMediaInfo(title)),
                remember { mutableLongStateOf(0L) },
                remember { mutableIntStateOf(0) },
                remember { mutableLongStateOf(0L) },
                remember { mutableStateOf<String?>(null) },
                remember { mutableStateOf(0) },
                remember { mutableStateOf(false) },
                optionsRequested,
                recallKeyCode = (activity as? MainActivity)?.recallKeyCode ?: KeyEvent.KEYCODE_LAST_CHANNEL,
                showRecall = showRecall,
            ),
            modifier = Modifier.fillMaxSize(),
            // The view keeps the player and takes the aspect pill's mode.
            update = { view ->
                view.player = exoPlayer
                view.resizeMode = resizeMode.intValue
            },
        )
        // The overlay covers the top 72 percent of the screen height, leaving the bar visible
        // below it.
        if (isLive && panelOverlayVisible.value) {
            LiveChannelOverlay(
                modifier = Modifier.align(Alignment.TopStart).fillMaxWidth().fillMaxHeight(0.72f),
                categories = liveCategories,
                selectedCategoryId = liveCategoryId,
                channelNames = liveStreamNames,
                programTitles = liveEpgProgramTitles,
                favoriteFlags = liveFavFlags,
                selectedChannelIndex = liveChannelIndex,
                selectedCategoryIndex = liveCategoryIndex,
                textScale = liveOverlayTextScale,
                onCategorySelect = selectCategory,
                // The picker (the panel) stays open on the channel picked.
                onChannelSelect = ChannelSelectAction(onLiveChannelSelect, liveChannelIndex, panelOverlayVisible) { url -> url?.let(playChannel) },
            )
        }
        if (isLive && showRecall.value) {
            // Dismissing hides the dialog; picking hides it first, then plays the URL
            // onRecallSelect returns, and a null URL keeps the current channel.
            RecallChannelDialog(liveRecallHistory.map(::RecallEntry), { showRecall.value = false }) { entry ->
                showRecall.value = false
                onRecallSelect(entry.name)?.let(playChannel)
            }
        }
        // Read once into a local, so the null check and the Text use the same value.
        val error = playbackError.value
        if (error != null) {
            Column(
                modifier = Modifier.align(Alignment.Center)
                    .background(Color(0xFF111111).copy(alpha = 0.9f), RoundedCornerShape(12.dp))
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(error, color = Color.White)
                Row {
                    // Retry clears the error and reloads; Close calls onClose directly.
                    TextButton(onClick = retry) { retryLabel() }
                    TextButton(onClick = onClose) { closeLabel() }
                }
            }
        }
        // The bar, with its focus requesters, is only in the composition while it is shown.
        if (showPlayerControls.value) {
            val duration = durationMs.longValue
            val position = positionMs.longValue
            // Non-null only while a slider or touch drag has moved the target and no seek has yet
            // been sent.
            val target = seekTarget.value as Long?
            val shownPosition = target ?: position
            // While a target is pending the bar shows it instead of the player's position: with a
            // 600 000 ms duration and a 150 000 ms target, the progress reads 0.25 and the time
            // 02:30. With an empty channel name, a film's label reads " · Ajuster".
            ModernPlayerBar(
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                    .background(Color(0xFF04121B).copy(alpha = 0.85f)),
                compact = compact,
                isLive = isLive,
                info = LivePlayerInfo(currentVisibleInFav),
                scrollState = rememberScrollState(),
                showDeviceControls = showDeviceControls.value,
                title = title,
                channelName = "",
                aspectLabel = aspectLabel(resizeMode.intValue),
                positionMs = shownPosition,
                progress = if (duration > 0L) (shownPosition.toFloat() / duration).coerceIn(0f, 1f) else 0f,
                durationMs = duration,
                onSeek = { targetMs -> seekTarget.value = targetMs },
                onSeekFinished = { targetMs -> seekPlayerTo(exoPlayer, showControls, lastSeekAtMs, seekTarget, targetMs, false) },
                onKeySeek = seekBy,
                onKeyAction = {
                    PlayerScreenAction(heldSeekSteps, seekTarget, exoPlayer, showControls, lastSeekAtMs).invoke()
                },
                seekTarget = target,
                isPlaying = playerIsPlaying.value,
                hasTracks = !isLive && tracks.value.groups.size > 1,
                channelsFocus = channelsFocus,
                playPauseFocus = playPauseFocus,
                onInteraction = showControls,
                onChannels = { panelOverlayVisible.value = true },
                onFavorite = { onToggleFavorite(-1) },
                onRewind = FixedArgumentAction(8, seekBy),
                onPlayPause = playPause,
                onForward = FixedArgumentAction(9, seekBy),
                onAudio = {
                    optionsTrackType.intValue = C.TRACK_TYPE_AUDIO
                    optionsRequested.value = true
                },
                onSubtitles = {
                    optionsTrackType.intValue = C.TRACK_TYPE_TEXT
                    optionsRequested.value = true
                },
                onAspect = { resizeMode.intValue = nextResizeMode(resizeMode.intValue) },
                onInfo = { showPlayerControls.value = true },
                onVolume = { showDeviceControls.value = !showDeviceControls.value },
                brightness = brightness.floatValue,
                volume = volume.floatValue,
                // The window brightness, within 0.05..1.
                onBrightnessChange = { value ->
                    val clamped = value.coerceIn(0.05f, 1.0f)
                    brightness.floatValue = clamped
                    activity?.window?.let { window ->
                        window.attributes = window.attributes.apply { screenBrightness = clamped }
                    }
                    showControls()
                },
                // The media volume, as a fraction of its maximum.
                onVolumeChange = { value ->
                    val clamped = value.coerceIn(0.0f, 1.0f)
                    volume.floatValue = clamped
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxVolume * clamped).toInt(), 0)
                    showControls()
                },
            )
        }
        // Compact screens get an on-screen back button in the top-left corner.
        if (compact) {
            MobilePlayerBackButton(Modifier.align(Alignment.TopStart))
        }
        if (optionsRequested.value) {
            val trackType = optionsTrackType.intValue
            // Rebuilt only when the track type changes; it gets 1 for subtitles and 0 for audio.
            val select = remember(trackType) {
                TrackOverrideAction(exoPlayer, optionsRequested, if (trackType == C.TRACK_TYPE_TEXT) 1 else 0)
            }
            // The dialog title follows the track type, and the listed groups come from the latest
            // tracks state.
            TrackSelectionDialog(
                if (trackType == C.TRACK_TYPE_AUDIO) "Audio" else "Sous-titres",
                tracks.value,
                trackType,
                {
                    // Closing the dialog also resets the type to subtitles, so the next opening by
                    // the caption keys lists subtitles.
                    optionsRequested.value = false
                    optionsTrackType.intValue = C.TRACK_TYPE_TEXT
                },
                { group, index ->
                    select(group, index)
                    // A subtitle picked becomes the preferred subtitle language.
                    if (trackType == C.TRACK_TYPE_TEXT) onTrackChange(group.getTrackFormat(index).language)
                    // After a pick the type goes back to subtitles, the default for the next
                    // opening.
                    optionsTrackType.intValue = C.TRACK_TYPE_TEXT
                },
            )
        }
    }
}

/** Builds the player: buffer from the network buffer setting, the preferred subtitle language, the edition's hooks. */
private fun buildExoPlayer(context: Context): ExoPlayer {
    // Settings are read through the application context, so the player does not hold a reference
    // to the activity.
    val settings = AppSettings(context.applicationContext)
    // Both settings are read once, when the player is built; later changes only reach the next
    // player.
    val networkBuffer = runBlocking { settings.networkBuffer.first() }
    // A null value leaves the track selector's text language untouched.
    val subtitleLanguage = runBlocking { settings.preferredSubtitleLang.first() }
    // min buffer, max buffer, buffer to start, buffer to restart after a stall (ms)
    val bufferMs = when (networkBuffer) {
        // Low: 15 s minimum, 30 s maximum, 1.5 s before starting and 3 s before restarting after a
        // stall.
        AppSettings.BUFFER_LOW -> intArrayOf(15_000, 30_000, 1_500, 3_000)
        // High: 60 s minimum, 120 s maximum, 5 s before starting and 10 s before restarting after
        // a stall.
        AppSettings.BUFFER_HIGH -> intArrayOf(60_000, 120_000, 5_000, 10_000)
        else -> intArrayOf(
            DefaultLoadControl.DEFAULT_MIN_BUFFER_MS,
            DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
            DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
            DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS,
        )
    }
    // Runs before the builder reads the array, so any change it makes to the four values reaches
    // the load control.
    Legacy5Playback.adjustBuffer(bufferMs)
    // The builder rejects values where the start or restart buffer exceeds the minimum, or the
    // minimum exceeds the maximum; both fixed sets keep that order, for example 1 500 ≤ 3 000 ≤ 15
    // 000 ≤ 30 000.
    val loadControlBuilder = DefaultLoadControl.Builder()
        .setBufferDurationsMs(bufferMs[0], bufferMs[1], bufferMs[2], bufferMs[3])
    Legacy5Playback.applyBufferBytes(loadControlBuilder)
    val trackSelector = DefaultTrackSelector(context)
    // Changes made on this builder take effect only when setParameters hands it back to the
    // selector.
    val parameters = trackSelector.buildUponParameters()
    // "off" turns subtitles off; any other value is the preferred subtitle language.
    if (subtitleLanguage == "off") {
        // "off" disables the text track type, so no subtitle track is selected at all.
        parameters.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
    } else if (subtitleLanguage != null) {
        parameters.setPreferredTextLanguage(subtitleLanguage)
    }
    // Runs before setParameters, so whatever it sets on the builder is part of the applied
    // parameters.
    Legacy5Playback.applyTrackPreferences(parameters)
    trackSelector.setParameters(parameters)
    Legacy5Playback.renderersFactory(context)
    Legacy5Playback.httpDataSourceFactory(context)
    // Only the load control and the track selector are set here; every other player option is the
    // builder's default.
    return ExoPlayer.Builder(context)
        .setLoadControl(loadControlBuilder.build())
        .setTrackSelector(trackSelector)
        .build()
}

/**
 * The seek of the bar, the keys and the slider: to [targetMs] within the item, the pending target
 * let go, the bar shown. [byKey] notes the time of a step, which a held key's release reads.
 */
internal fun seekPlayerTo(
    player: ExoPlayer,
    onShowControls: () -> Unit,
    lastSeekAtMs: MutableLongState,
    pendingTarget: MutableState<Any?>,
    targetMs: Long,
    byKey: Boolean,
) {
    val duration = player.duration
    // A known duration bounds the target on both sides: with a 600 000 ms duration, 610 000
    // becomes 600 000 and -5 000 becomes 0; an unknown duration only floors it at 0.
    val clamped = if (duration != C.TIME_UNSET && duration > 0L) targetMs.coerceIn(0L, duration) else targetMs.coerceAtLeast(0L)
    player.seekTo(clamped)
    // Only key seeks record their time; slider and touch seeks leave it as it was.
    if (byKey) lastSeekAtMs.longValue = SystemClock.elapsedRealtime()
    // Clearing the pending target makes the bar show the player's own position again.
    pendingTarget.value = null
    onShowControls()
}

/**
 * FIT, then ZOOM, then FILL, then back to FIT; any other mode also goes to FIT.
 */
private fun nextResizeMode(mode: Int): Int = when (mode) {
    AspectRatioFrameLayout.RESIZE_MODE_FIT -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
    AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> AspectRatioFrameLayout.RESIZE_MODE_FILL
    else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
}

/**
 * FIT and every mode other than ZOOM and FILL read "Ajuster".
 */
private fun aspectLabel(mode: Int): String = when (mode) {
    AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> "Zoom"
    AspectRatioFrameLayout.RESIZE_MODE_FILL -> "Étirer"
    else -> "Ajuster"
}

/**
 * Recurses through base contexts until an Activity turns up; a context that is neither gives null.
 */
private fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/** "1:05:09" from an hour on, "05:09" below; an unknown (negative) time reads "00:00". */
fun formatTime(ms: Long): String {
    // Integer division drops the milliseconds: 59 999 ms gives 59 s and reads "00:59", not
    // "01:00".
    val totalSeconds = ms.coerceAtLeast(0L) / 1000
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    // Hours are not padded and minutes run only to 59 once hours show: 7 200 000 ms reads
    // "2:00:00".
    return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds) else "%02d:%02d".format(minutes, seconds)
}

/** The player bar: title row, programme or progress row, the control pills. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ModernPlayerBar(
    modifier: Modifier,
    compact: Boolean,
    isLive: Boolean,
    info: LivePlayerInfo,
    scrollState: ScrollState,
    showDeviceControls: Boolean,
    title: String,
    channelName: String,
    aspectLabel: String,
    positionMs: Long,
    progress: Float,
    durationMs: Long,
    onSeek: (Long) -> Unit,
    onSeekFinished: (Long) -> Unit,
    onKeySeek: (Long) -> Unit,
    onKeyAction: () -> Unit,
    seekTarget: Long?,
    isPlaying: Boolean,
    hasTracks: Boolean,
    channelsFocus: FocusRequester,
    playPauseFocus: FocusRequester,
    onInteraction: () -> Unit,
    onChannels: () -> Unit,
    onFavorite: () -> Unit,
    onRewind: () -> Unit,
    onPlayPause: () -> Unit,
    onForward: () -> Unit,
    onAudio: () -> Unit,
    onSubtitles: () -> Unit,
    onAspect: () -> Unit,
    onInfo: () -> Unit,
    onVolume: () -> Unit,
    brightness: Float,
    volume: Float,
    onBrightnessChange: (Float) -> Unit,
    onVolumeChange: (Float) -> Unit,
) {
    // Compact screens use tighter padding and spacing.
    Column(
        modifier = modifier.padding(horizontal = if (compact) 12.dp else 18.dp, vertical = if (compact) 10.dp else 14.dp),
        verticalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 11.dp),
    ) {
        // The title takes all width the badge and label leave and is cut to one line with an
        // ellipsis.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                title,
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium,
            )
            // The favourite star appears only for live channels.
            if (isLive && info.isFavorite) {
                Spacer(Modifier.width(10.dp))
                Text("★", color = Color(0xFFFFC629), fontSize = 17.sp)
            }
            Spacer(Modifier.width(14.dp))
            // Live media gets a red dot and the live badge; other media gets the channel and
            // aspect label.
            if (isLive) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(7.dp).background(Color(0xFFFF5E5E), CircleShape))
                    Spacer(Modifier.width(6.dp))
                    Text("EN DIRECT", color = Color(0xFFFF5E5E), fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.4.sp)
                }
            } else {
                Text(
                    "$channelName · $aspectLabel",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        // A live channel shows a fixed text in place of the progress row, so it has no seek
        // control.
        if (isLive) {
            Text(
                "Programme indisponible",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            // Progress row: elapsed time, seek bar, duration and remaining time
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(formatTime(positionMs), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
                Spacer(Modifier.width(12.dp))
                Box(Modifier.weight(1f)) {
                    // Compact screens get the touch bar; others get a Slider that can take remote
                    // keys.
                    if (compact) {
                        TouchSeekBar(progress, durationMs, onSeek, onSeekFinished)
                    } else {
                        // Rebuilt when the duration or either callback changes; attached through
                        // onPreviewKeyEvent, it sees keys before the Slider's own key handling.
                        val keyHandler = remember(durationMs, onKeySeek, onKeyAction) {
                            SeekKeyHandler(durationMs, onKeySeek, onKeyAction)
                        }
                        // The Slider works in 0..1; SeekScaledLambda gets that value together with
                        // the duration and feeds onSeek.
                        val onValueChange = remember(onSeek, durationMs) { SeekScaledLambda(onSeek, durationMs) }
                        // A drag that reached a target sends it.
                        val onValueChangeFinished = remember(seekTarget, onSeekFinished) {
                            { if (seekTarget != null) onSeekFinished(seekTarget) }
                        }
                        // Disabled until the duration is known, and its 0..1 range matches the
                        // progress fraction.
                        Slider(
                            value = progress,
                            onValueChange = onValueChange,
                            modifier = Modifier.fillMaxWidth().heightIn(min = 34.dp).onPreviewKeyEvent(keyHandler),
                            enabled = durationMs > 0L,
                            valueRange = 0f..1f,
                            onValueChangeFinished = onValueChangeFinished,
                        )
                    }
                }
                Spacer(Modifier.width(12.dp))
                val remaining = durationMs - positionMs
                // With 600 000 ms of duration and 150 000 ms elapsed it reads "10:00 · reste
                // 07:30"; a negative remainder reads 00:00, and an unknown duration shows only
                // "00:00".
                val durationText = if (durationMs > 0L) {
                    formatTime(durationMs) + " · reste " + formatTime(if (remaining >= 0L) remaining else 0L)
                } else {
                    formatTime(durationMs)
                }
                Text(durationText, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            }
        }
        // Control pills: a flow on compact screens, a row that scrolls sideways otherwise.
        val controls: @Composable () -> Unit = {
            PlayerBarControls(
                isLive, channelsFocus, onChannels, onInteraction, onFavorite, onRewind, isPlaying, playPauseFocus,
                onPlayPause, onForward, hasTracks, onAudio, onSubtitles, true, aspectLabel, onAspect, onInfo,
                compact, onVolume,
            )
        }
        // The same pill set goes into both layouts; the aspect and info pills are always included,
        // the volume pill only on compact screens.
        if (compact) {
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) { controls() }
        } else {
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(scrollState),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) { controls() }
        }
        // Brightness and volume sliders appear only on compact screens, and only when asked for.
        if (compact && showDeviceControls) {
            // Needs both a compact screen and the volume pill's toggle to be on.
            MobileDeviceControls(brightness, volume, onBrightnessChange, onVolumeChange)
        }
    }
}

/**
 * The seek bar of compact screens: a track and its filled [fraction], about as high as the Slider.
 * A drag moves the target under the finger ([onValueChange]) and sends it on release
 * ([onValueChangeFinished]); a tap sends the tapped point. No touch while the duration is unknown.
 */
@Composable
fun TouchSeekBar(
    fraction: Float,
    durationMs: Long,
    onValueChange: (Long) -> Unit,
    onValueChangeFinished: (Long) -> Unit,
) {
    // Touch is off while the duration is 0, as the progress row's time texts then read 00:00.
    val enabled = durationMs > 0L
    // 0 until the first layout reports the width.
    val widthPx = remember { mutableIntStateOf(0) }
    // The latest target, shared by the fraction handler, the drag block and the tap commit.
    val dragPosition = remember { mutableLongStateOf(0L) }
    // The gesture blocks read the newest handlers, so a recomposition does not cancel a drag.
    val seekAt = rememberUpdatedState(SeekFractionHandler(enabled, durationMs, onValueChange, widthPx, dragPosition))
    val onFinished = rememberUpdatedState(onValueChangeFinished)
    Box(
        modifier = Modifier.fillMaxWidth().height(34.dp)
            .onSizeChanged { widthPx.intValue = it.width }
            .pointerInput(enabled) {
                // Keyed on enabled, so the gesture loop restarts once the duration becomes known.
                TouchSeekBarSuspendBlock.awaitSeekDrag(enabled, { x -> seekAt.value(x) }, { ms -> onFinished.value(ms) }, dragPosition, this)
            }
            .pointerInput(enabled) {
                if (enabled) {
                    detectTapGestures { offset ->
                        seekAt.value(offset.x)
                        // A tap first computes its target through the fraction handler, then
                        // commits the value that handler left in dragPosition.
                        SeekCommitAction(onFinished.value, dragPosition, 0).invoke()
                    }
                }
            },
        contentAlignment = Alignment.CenterStart,
    ) {
        // The drawn track is 4 dp inside a 34 dp box, so the touch area is much taller than the
        // line.
        Box(Modifier.fillMaxWidth().height(4.dp).background(Color.White.copy(alpha = 0.25f), RoundedCornerShape(2.dp)))
        // The filled part clamps its fraction: 1.3 draws full, -0.2 draws nothing.
        Box(Modifier.fillMaxWidth(fraction.coerceIn(0f, 1f)).height(4.dp).background(Color.Cyan, RoundedCornerShape(2.dp)))
    }
}

/** The bar's pills. */
@Composable
private fun PlayerBarControls(
    isLive: Boolean,
    channelsFocus: FocusRequester,
    onChannels: () -> Unit,
    onInteraction: () -> Unit,
    onFavorite: () -> Unit,
    onRewind: () -> Unit,
    isPlaying: Boolean,
    playPauseFocus: FocusRequester,
    onPlayPause: () -> Unit,
    onForward: () -> Unit,
    hasTracks: Boolean,
    onAudio: () -> Unit,
    onSubtitles: () -> Unit,
    showAspectAndInfo: Boolean,
    aspectLabel: String,
    onAspect: () -> Unit,
    onInfo: () -> Unit,
    showVolume: Boolean,
    onVolume: () -> Unit,
) {
    // Live streams get the channel and favourite pills, other media rewind, play/pause and forward.
    if (isLive) {
        // Blue marks the Channels pill and yellow the favourite pill.
        PlayerBarPill(Icons.Filled.FormatListBulleted, "Chaînes", channelsFocus, onChannels, onInteraction, RemoteKey.BLUE)
        // The remembered requesters sit inside the branches, so switching between live and other
        // media gives each branch its own requesters.
        PlayerBarPill(Icons.Filled.Star, "Favori", remember { FocusRequester() }, onFavorite, onInteraction, RemoteKey.YELLOW)
    } else {
        PlayerBarPill(Icons.Filled.SkipPrevious, "−10 s", remember { FocusRequester() }, onRewind, onInteraction)
        // The icon and the label both follow isPlaying.
        val playPauseIcon = if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow
        PlayerBarPill(playPauseIcon, if (isPlaying) "Pause" else "Lire", playPauseFocus, onPlayPause, onInteraction)
        PlayerBarPill(Icons.Filled.SkipNext, "+10 s", remember { FocusRequester() }, onForward, onInteraction)
    }
    // The audio and subtitle pills appear together; the caller allows them only for media that is
    // not live and has more than one track group.
    if (hasTracks) {
        PlayerBarPill(Icons.Filled.Audiotrack, "Audio", remember { FocusRequester() }, onAudio, onInteraction, RemoteKey.RED)
        PlayerBarPill(Icons.Filled.Subtitles, "Sous-titres", remember { FocusRequester() }, onSubtitles, onInteraction, RemoteKey.GREEN)
    }
    // The caller always passes true, so the aspect and info pills are always shown.
    if (showAspectAndInfo) {
        PlayerBarPill(Icons.Filled.AspectRatio, aspectLabel, remember { FocusRequester() }, onAspect, onInteraction)
        PlayerBarPill(Icons.Filled.Info, "Infos", remember { FocusRequester() }, onInfo, onInteraction)
    }
    // The caller passes its compact flag here, so the volume pill only appears on compact screens.
    if (showVolume) {
        PlayerBarPill(Icons.Filled.VolumeUp, "Volume", remember { FocusRequester() }, onVolume, onInteraction)
    }
}

/** The remote's colour keys, shown as a dot on the pill they open. */
enum class RemoteKey(val color: Color) {
    RED(Color(0xFFE53935)),
    GREEN(Color(0xFF43A047)),
    YELLOW(Color(0xFFFDD835)),
    BLUE(Color(0xFF1E88E5)),
}

/** One pill of the player bar; focusing it counts as an interaction (the bar stays). */
@Composable
fun PlayerBarPill(
    icon: ImageVector,
    label: String,
    focusRequester: FocusRequester,
    onClick: () -> Unit,
    onInteraction: () -> Unit,
    key: RemoteKey? = null,
) {
    // The Surface's onClick makes the pill clickable and focusable, so the remote can move between
    // pills.
    Surface(
        onClick = onClick,
        modifier = Modifier.focusRequester(focusRequester).onFocusChanged { if (it.isFocused) onInteraction() },
        shape = RoundedCornerShape(50),
        color = Color.White.copy(alpha = 0.12f),
        contentColor = Color.White,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only pills given a colour key draw the dot.
            if (key != null) {
                Box(Modifier.size(8.dp).background(key.color, CircleShape))
                Spacer(Modifier.width(6.dp))
            }
            // The icon has no description; the label text next to it names the pill.
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(6.dp))
            Text(label, fontSize = 13.sp, maxLines = 1)
        }
    }
}

/** The compact bar's sliders: screen brightness (0.05..1) and media volume (0..1). */
@Composable
fun MobileDeviceControls(
    brightness: Float,
    volume: Float,
    onBrightnessChange: (Float) -> Unit,
    onVolumeChange: (Float) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // The 0.05 lower bound matches the clamp in the screen's brightness handler.
        DeviceControlSlider(Icons.Filled.BrightnessMedium, "Luminosité", brightness, 0.05f..1f, onBrightnessChange)
        DeviceControlSlider(Icons.Filled.VolumeUp, "Volume", volume, 0f..1f, onVolumeChange)
    }
}

/** One device slider: its icon, then the slider over [range]. */
@Composable
fun DeviceControlSlider(
    icon: ImageVector,
    label: String,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    onValueChange: (Float) -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = label, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(10.dp))
        // The slider takes the whole width left after the icon.
        Slider(value = value, onValueChange = onValueChange, modifier = Modifier.weight(1f), valueRange = range)
    }
}

/**
 * The track dialog: every track of the groups of [trackType] (1 audio, 3 text) as a button, the
 * selected ones highlighted.
 */
@Composable
fun TrackSelectionDialog(
    title: String,
    tracks: Tracks,
    trackType: Int,
    onDismiss: () -> Unit,
    onTrackSelected: (Tracks.Group, Int) -> Unit,
) {
    // Only groups of the requested type are listed; an empty result shows the placeholder text.
    val groups = tracks.groups.filter { it.type == trackType }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Fermer") } },
        title = { Text(title) },
        text = {
            Column(Modifier.fillMaxWidth()) {
                // One full-width button for each track of each matching group, highlighted when
                // the player reports it selected.
                for (group in groups) {
                    for (trackIndex in 0 until group.length) {
                        val selected = group.isTrackSelected(trackIndex)
                        // The click handler is remembered per callback, group and track index.
                        TextButton(
                            onClick = remember(onTrackSelected, group, trackIndex) { TrackSelectAction(onTrackSelected, group, trackIndex) },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.textButtonColors(
                                containerColor = if (selected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent,
                            ),
                            content = { TrackOptionContent(group.getTrackFormat(trackIndex), trackIndex, selected, trackType)(this) },
                        )
                    }
                }
                // With no track groups at all, a grey placeholder text is shown instead of buttons.
                if (groups.isEmpty()) {
                    Text("Aucune piste disponible", color = Color.Gray)
                }
            }
        },
    )
}

/** Glyphs of the mobile player's buttons. */
enum class Glyph(val icon: ImageVector) {
    /**
     * Back is the only glyph, so MobilePlayerGlyph's fixed description "Retour" always fits.
     */
    Back(Icons.AutoMirrored.Filled.ArrowBack),
}

@Composable
internal fun MobilePlayerGlyph(glyph: Glyph, size: Dp) {
    Icon(glyph.icon, contentDescription = "Retour", modifier = Modifier.size(size))
}

/**
 * The RowScope receiver lets this be called from a TextButton's content lambda.
 */
@Composable
internal fun RowScope.retryLabel() {
    Text("Réessayer")
}

@Composable
internal fun RowScope.closeLabel() {
    Text("Fermer")
}

// The live panel's small state helpers used by the remote keys.
internal fun channelListOpen(state: MutableState<Boolean>): Boolean = state.value

/**
 * These setters write plain state, so readers of that state recompose on the next frame.
 */
internal fun setChannelListOpen(state: MutableState<Boolean>, open: Boolean) {
    state.value = open
}

internal fun setPanelOverlayVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

// The channel list's pickers (PlayerToggleAction, ChannelSelectAction).
internal fun setChannelPickerOpen(state: MutableState<Boolean>, open: Boolean) {
    state.value = open
}

internal fun setCategoryPickerOpen(state: MutableState<Boolean>, open: Boolean) {
    state.value = open
}

internal fun isCategoryPickerOpen(state: MutableState<Boolean>): Boolean = state.value

/**
 * The index comes first and the state second, the reverse of the other setters' order.
 */
internal fun setChannelIndex(index: Int, state: MutableIntState) {
    state.intValue = index
}

/** The row a held OK marks as favourite: the selected one in the panel, else the playing channel (-1). */
internal fun heldFavoriteTarget(
    isPanelVisible: MutableState<Boolean>,
    channelKeys: State<List<String>>,
    channelIndex: MutableIntState,
): Int = if (isPanelVisible.value && channelIndex.intValue in channelKeys.value.indices) channelIndex.intValue else -1
