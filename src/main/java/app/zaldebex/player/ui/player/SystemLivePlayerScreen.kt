/*
 * Plays a live channel in Android's VideoView and draws the player screen around it in Compose.
 * SystemLivePlayerScreen keeps its playback state in remembered Compose states and hands them to
 * helper objects. An effect keyed on playbackUrl and reconnectRequest opens the stream. A second
 * effect bumps reconnectRequest after a growing delay when a retryable error appears, until three
 * reconnects are spent. Counters such as reconnectRequest, closeRequests and interactions act as
 * events: each bump is a new value, so every effect keyed on it runs again. resizePicture sizes
 * the video view for the picture mode, and retryAction and dismissAction build the handlers for
 * the error panel's buttons.
 */
package app.zaldebex.player.ui.player

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Network
import android.util.Size
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.zaldebex.player.data.model.Category
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import okhttp3.OkHttpClient

/** How the picture fills the screen; the Format button steps through them in this order. */
internal enum class SystemPictureMode(val label: String) {
    /**
     * The label is the text shown after "Format : " on the Format button.
     */
    FIT("Adapté"),
    FILL("Rempli"),
    STRETCH("Étiré"),
}

/**
 * Sizes the video view (the layout's first child) for [pictureMode]: the whole picture inside the
 * area, the area covered (the rest cropped), or the whole area. Until the video and the area have
 * a size, the view fills the area.
 */
internal fun resizePicture(
    layout: FrameLayout,
    videoSize: State<Size?>,
    viewSize: State<IntSize>,
    pictureMode: State<SystemPictureMode>,
) {
    // With no child yet there is nothing to size, so the call does nothing.
    val picture = layout.getChildAt(0) ?: return
    val area = viewSize.value
    val video = videoSize.value
    // All four cases fall back to filling the area; STRETCH does so on purpose, and it ignores the
    // picture's aspect ratio.
    val (width, height) = if (video == null || area.width <= 0 || area.height <= 0 || pictureMode.value == SystemPictureMode.STRETCH) {
        ViewGroup.LayoutParams.MATCH_PARENT to ViewGroup.LayoutParams.MATCH_PARENT
    } else {
        // The video size is non-null only when both sides are positive, so neither division
        // divides by zero.
        val widthScale = area.width / video.width.toFloat()
        val heightScale = area.height / video.height.toFloat()
        // Example: an area of 1920x1080 and a video of 720x576 give scales of 2.667 and 1.875. FIT
        // takes the smaller one and gets 1350x1080. FILL takes the larger one and gets 1920x1536,
        // which is 456 px taller than the area.
        val scale = if (pictureMode.value == SystemPictureMode.FILL) max(widthScale, heightScale) else min(widthScale, heightScale)
        (video.width * scale).roundToInt() to (video.height * scale).roundToInt()
    }
    // The params can be null if the child was added without any, in which case the new size is
    // always applied.
    val params = picture.layoutParams
    // Setting the same size again would request another layout, and so another call, for nothing.
    if (params != null && params.width == width && params.height == height) return
    // Centring splits any overflow evenly, so FILL crops the same amount from both edges.
    picture.layoutParams = FrameLayout.LayoutParams(width, height, Gravity.CENTER)
}

/**
 * The Réessayer button: with an error pending, opens the stream again at once; for an error that
 * may be retried, the automatic reconnects start over.
 */
internal fun retryAction(
    reconnectCount: MutableIntState,
    canRetry: State<Boolean>,
    pending: State<*>,
    reconnectRequest: MutableIntState,
): () -> Unit = {
    if (pending.value != null) {
        // Only a retryable error resets the count, which gives the automatic reconnects three
        // fresh tries. A non-retryable error keeps its count and gets just this one reopening.
        if (canRetry.value) reconnectCount.intValue = 0
        // Every press is a new value, so an effect keyed on this counter runs again even for
        // repeated presses. With nothing pending, the button does nothing.
        reconnectRequest.intValue = reconnectRequest.intValue + 1
    }
}

@Composable
internal fun retryLabel() {
    Text("Réessayer")
}

/** The Fermer button of the error panel: asks the screen to close the player. */
internal fun dismissAction(closeRequests: MutableIntState): () -> Unit = {
    closeRequests.intValue = closeRequests.intValue + 1
}

@Composable
internal fun closeLabel() {
    Text("Fermer")
}

/** True unless the system knows of no connected network. */
@Suppress("DEPRECATION")
private fun isNetworkOnline(context: Context): Boolean =
    context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected != false

/**
 * The live player on the "system" engine: Android's VideoView, fed through a local relay
 * (SystemPlaybackRelay) on 127.0.0.1, with the status panel, automatic reconnects (after 2, 4 and
 * 8 s), the audio and subtitle track dialogs and the picture mode.
 *
 * [onPlaybackFailed] hears of a channel that showed no picture within 25 s or failed for good;
 * [onLiveHlsDetected] hears the .m3u8 URL a channel was reopened with when its server answered the
 * MPEG-TS request with an HLS playlist.
 */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun SystemLivePlayerScreen(
    streamUrl: String,
    title: String,
    channelNames: List<String>,
    channelProgramTitles: List<String?>,
    channelFavorites: List<Boolean>,
    categories: List<Category>,
    selectedCategoryId: String?,
    channelsLoading: Boolean,
    overlayTextScale: Float,
    channelIndex: Int,
    isFavorite: Boolean,
    isLive: Boolean,
    onClose: () -> Unit,
    onPlayIndex: (Int) -> Unit,
    onToggleFavorite: (Int) -> Unit,
    onCategorySelected: (String) -> Unit,
    onChannelFocused: (Int) -> Unit,
    onLiveHlsDetected: ((String) -> Unit)?,
    recallHistory: List<String>,
    onRecall: (String) -> Unit,
    onNextChannel: () -> Unit,
    onPreviousChannel: () -> Unit,
    onPlaybackFailed: ((String?, Int) -> Unit)?,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // The cast gives null when the context is not an Activity, and the window calls below are then
    // skipped.
    val activity = context as? Activity
    val lifecycleOwner = LocalLifecycleOwner.current
    // The relay's own client: redirects reach the relay, which refuses them.
    val relayClient = remember { OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build() }

    // The view is created once per screen and survives recomposition; the AndroidView factory
    // re-parents this same instance.
    val videoView = remember { mutableStateOf<VideoView?>(VideoView(context)) }
    val requestGeneration = remember { mutableIntStateOf(0) }
    val playbackRelay = remember { mutableStateOf<SystemPlaybackRelay?>(null) }
    val nativePlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    val tracks = remember { mutableStateOf<List<SystemTrack>>(emptyList()) }
    val subtitleText = remember { mutableStateOf<String?>(null) }
    val videoWidth = remember { mutableIntStateOf(0) }
    val videoHeight = remember { mutableIntStateOf(0) }
    val bufferPercent = remember { mutableIntStateOf(-1) }
    val selectedAudio = remember { mutableIntStateOf(-1) }
    val selectedSubtitle = remember { mutableIntStateOf(-1) }
    val connectionStatus = remember { mutableStateOf<String?>(null) }
    // Both flags must be true for the spinner to show.
    val isBuffering = remember { mutableStateOf(true) }
    val showSpinner = remember { mutableStateOf(true) }
    val networkOnline = remember { mutableStateOf(isNetworkOnline(context)) }
    val retryable = remember { mutableStateOf(true) }
    val playbackError = remember { mutableStateOf<String?>(null) }
    // Null means the track info is not known yet; each opening of the stream resets it to null.
    val hasVideoTrack = remember { mutableStateOf<Boolean?>(null) }
    val videoRendered = remember { mutableStateOf(false) }
    val currentOnPlaybackFailed = rememberUpdatedState(onPlaybackFailed)
    val currentOnLiveHlsDetected = rememberUpdatedState(onLiveHlsDetected)
    val currentOnClose = rememberUpdatedState(onClose)
    // Keyed on streamUrl: a new URL creates a fresh state holding it, which re-keys the
    // stream-opening effect.
    val playbackUrl = remember(streamUrl) { mutableStateOf<String?>(streamUrl) }
    val selectedChannelIndex = remember { mutableIntStateOf(channelIndex) }
    // The value is written on every composition, so code holding the state reads the latest index
    // without the effects having to restart.
    selectedChannelIndex.intValue = channelIndex
    // Each bump opens the stream again; reconnectCount counts the automatic ones for this channel.
    val reconnectRequest = remember { mutableIntStateOf(0) }
    // Keyed on streamUrl, so each new channel starts again from zero reconnects.
    val reconnectCount = remember(streamUrl) { mutableIntStateOf(0) }
    val closeRequests = remember { mutableIntStateOf(0) }
    val controlsVisible = remember { mutableStateOf(true) }
    // Bumped by every use of the controls, so they stay shown a while longer.
    val interactions = remember { mutableIntStateOf(0) }
    val pictureMode = remember { mutableStateOf(SystemPictureMode.FIT) }
    val viewSize = remember { mutableStateOf(IntSize.Zero) }
    // The derived value stays null until both dimensions are positive, and it changes only when
    // that result changes.
    val videoSize = remember {
        derivedStateOf { if (videoWidth.intValue > 0 && videoHeight.intValue > 0) Size(videoWidth.intValue, videoHeight.intValue) else null }
    }
    // A plain mutable box rather than Compose state, so writing to it never causes a
    // recomposition.
    val stoppedByLifecycle = remember { Ref.BooleanRef() }
    val lifecycleStarts = remember { mutableIntStateOf(0) }
    val trackMessage = remember { mutableStateOf<String?>(null) }
    val selectedSubtitleTrack = remember { mutableStateOf<SystemTrack?>(null) }
    val pendingTrack = remember { mutableStateOf<SystemTrack?>(null) }
    // true: the audio dialog, false: the subtitle dialog, null: none.
    val trackDialog = remember { mutableStateOf<Boolean?>(null) }
    val showStatus = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }

    // The screen stays on while the player is shown; leaving stops the player and frees the relay.
    DisposableEffect(Unit) {
        // Without an Activity the flag is never set, and playback does not hold the screen on.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The block must end in a DisposableEffectResult; the disposer object is that result, and
        // it receives the handles it has to release.
        SystemPlayerDisposer(this, activity, requestGeneration, videoView, playbackRelay, relayClient, nativePlayer)
    }
    // Keyed on the owner, so a new lifecycle owner detaches the old observer and attaches a fresh
    // one.
    DisposableEffect(lifecycleOwner) {
        val observer = PlaybackLifecycleObserver(
            stoppedByLifecycle, requestGeneration, videoView, playbackRelay, playbackUrl, relayClient, lifecycleStarts,
        )
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    LaunchedEffect(lifecycleStarts.intValue) {
        // The starting value 0 is skipped. Writing the same string is no change under the state's
        // default equality, so the stream reopens only if playbackUrl was changed in the meantime.
        if (lifecycleStarts.intValue > 0) playbackUrl.value = streamUrl
    }
    DisposableEffect(context) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Any available network counts as online straight away.
                networkOnline.value = true
            }

            override fun onLost(network: Network) {
                // Losing one network does not mean being offline, so the state is checked again.
                networkOnline.value = isNetworkOnline(context)
            }
        }
        // Any exception from registering or unregistering is swallowed; networkOnline then keeps
        // only its initial check.
        runCatching { connectivity?.registerDefaultNetworkCallback(callback) }
        onDispose { runCatching { connectivity?.unregisterNetworkCallback(callback) } }
    }

    // Opens the stream: at the start, for another channel or URL, and for every reconnect.
    LaunchedEffect(playbackUrl.value, reconnectRequest.intValue) {
        // A null URL means there is nothing to open.
        if (playbackUrl.value == null) return@LaunchedEffect
        // Clearing these first keeps the previous attempt's error panel and picture flags from
        // carrying over.
        playbackError.value = null
        videoRendered.value = false
        hasVideoTrack.value = null
        startSystemLivePlayer(
            relayClient, context, videoView, requestGeneration, playbackRelay, nativePlayer, tracks,
            subtitleText, videoWidth, videoHeight, bufferPercent, selectedAudio, selectedSubtitle,
            connectionStatus, isBuffering, showSpinner, networkOnline, retryable, playbackError,
            hasVideoTrack, currentOnPlaybackFailed, playbackUrl, selectedChannelIndex, videoRendered,
            currentOnLiveHlsDetected,
        )
    }
    // A retryable error reconnects by itself, three times at most, after 2, 4 then 8 s, once
    // the network is there.
    LaunchedEffect(playbackError.value, retryable.value, networkOnline.value) {
        // Going offline stops the wait. Coming back online changes a key, which starts the delay
        // from the beginning.
        if (playbackError.value == null || !retryable.value || !networkOnline.value) return@LaunchedEffect
        // The cap: the fourth error in a row for the same channel is left for the user to retry.
        if (reconnectCount.intValue >= 3) return@LaunchedEffect
        // Trace: count 0 waits 2000 ms, count 1 waits 4000 ms and count 2 waits 8000 ms. If the
        // error clears during the wait, the key changes and the coroutine is cancelled before it
        // bumps anything.
        delay(
            when (reconnectCount.intValue) {
                0 -> 2000L
                1 -> 4000L
                else -> 8000L
            }
        )
        // The count goes up before the request, so the error that follows is already judged
        // against the new count.
        reconnectCount.intValue += 1
        reconnectRequest.intValue += 1
    }
    // An error that will not be retried any more is reported as a failed channel.
    LaunchedEffect(playbackError.value) {
        // The values are passed as lambdas so they are read when called, not when the effect
        // starts; a missing failure handler becomes a no-op.
        reportIfErrorFinal(
            { playbackError.value },
            { !retryable.value || reconnectCount.intValue >= 3 },
            { currentOnPlaybackFailed.value ?: { _, _ -> } },
            { playbackUrl.value },
            { selectedChannelIndex.intValue },
        )
    }
    // A picture size from the player means a picture: the watchdog stands down.
    LaunchedEffect(videoWidth.intValue, videoHeight.intValue) {
        // Without a view there is nothing to post to.
        val view = videoView.value ?: return@LaunchedEffect
        if (videoWidth.intValue > 0 && videoHeight.intValue > 0) {
            // The action is built and invoked at once, with the generation number as it stands at
            // this moment.
            PostToVideoViewAction(view, requestGeneration.intValue, videoRendered, requestGeneration, hasVideoTrack, playbackUrl)()
        }
    }
    LaunchedEffect(closeRequests.intValue) {
        // Zero is the starting value and does not close the screen; each bump after it asks the
        // caller to close.
        if (closeRequests.intValue > 0) currentOnClose.value()
    }
    // Keyed on interactions too, so each use of the controls cancels the running delay and starts
    // a new one.
    LaunchedEffect(controlsVisible.value, interactions.intValue) {
        if (controlsVisible.value) {
            // Example: controls shown at 0 s and used at 3 s are hidden at 8 s.
            delay(5_000L)
            controlsVisible.value = false
        }
    }
    // A failure to take focus is ignored; the key handler below then gets no events until
    // something focuses the box.
    LaunchedEffect(Unit) { runCatching { focusRequester.requestFocus() } }
    // Back goes straight to the caller.
    BackHandler(onBack = onBack)

    // Remembered so that the same click handler instance is kept across recompositions.
    val cyclePictureMode = remember { InteractionStateAction(2, interactions, pictureMode as MutableState<Any?>) }
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .focusRequester(focusRequester)
            .focusable()
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                when (event.key) {
                    // The handler returns isLive, so outside live mode the key is not consumed and
                    // passes on.
                    Key.DirectionUp -> { if (isLive) onPreviousChannel(); isLive }
                    Key.DirectionDown -> { if (isLive) onNextChannel(); isLive }
                    // Both the centre key and Enter toggle the controls; unlike the buttons, they
                    // do not bump interactions.
                    Key.DirectionCenter, Key.Enter -> {
                        controlsVisible.value = !controlsVisible.value
                        true
                    }
                    else -> false
                }
            }
    ) {
        AndroidView(
            factory = { viewContext ->
                FrameLayout(viewContext).apply {
                    // Fails at once if the view was cleared before the factory runs.
                    val view = checkNotNull(videoView.value)
                    (view.parent as? ViewGroup)?.removeView(view)
                    addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
                    // The listener receives the same states that the update block passes to
                    // resizePicture.
                    addOnLayoutChangeListener(ResizeLayoutListener(this, videoSize, viewSize, pictureMode))
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .onSizeChanged { viewSize.value = it },
            update = { layout ->
                // A tap shows or hides the controls; while an error is shown it reconnects.
                layout.getChildAt(0).setOnTouchListener(TapListener(playbackError.value == null, controlsVisible, reconnectRequest))
                resizePicture(layout, videoSize, viewSize, pictureMode)
            },
        )
        // Timed text is drawn as plain Compose text above the bottom edge.
        subtitleText.value?.let { text ->
            Text(text, Modifier.align(Alignment.BottomCenter).padding(bottom = 48.dp), color = Color.White)
        }
        // The spinner is hidden while an error panel is shown.
        if (playbackError.value == null && showSpinner.value && isBuffering.value) {
            CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
        playbackError.value?.let { message ->
            Card(Modifier.align(Alignment.Center).padding(24.dp)) {
                // The keys are the message and the reconnectCount state object itself, not its
                // value. The remembered content is called at once inside the card.
                remember(message, reconnectCount) {
                    SystemLivePlayerRetryContent(playbackError, networkOnline, reconnectCount, retryable, reconnectRequest, message, closeRequests)
                }()
            }
        }
        if (controlsVisible.value) {
            Column(
                Modifier
                    .align(Alignment.TopStart)
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.6f))
                    .padding(8.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The on-screen back arrow takes the same path as the system back key.
                    IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Retour", tint = Color.White) }
                    Column(Modifier.weight(1f)) {
                        Text(title, color = Color.White, fontWeight = FontWeight.Bold, maxLines = 1)
                        // getOrNull shows no programme line for an index of -1 or one past the
                        // list.
                        channelProgramTitles.getOrNull(channelIndex)?.let { programme ->
                            Text(programme, color = Color.White.copy(alpha = 0.72f), maxLines = 1)
                        }
                    }
                    // The star appears only for live channels with a valid index.
                    if (isLive && channelIndex >= 0) {
                        IconButton(onClick = { onToggleFavorite(channelIndex) }) {
                            Icon(if (isFavorite) Icons.Default.Star else Icons.Default.StarBorder, contentDescription = "Favori", tint = Color.White)
                        }
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Opening a dialog also bumps interactions, so the controls stay up while it
                    // is chosen.
                    TextButton(onClick = { trackDialog.value = true; interactions.intValue += 1 }) { Text("Audio") }
                    TextButton(onClick = { trackDialog.value = false; interactions.intValue += 1 }) { Text("Sous-titres") }
                    TextButton(onClick = cyclePictureMode) { Text("Format : ${pictureMode.value.label}") }
                    TextButton(onClick = { showStatus.value = true; interactions.intValue += 1 }) { Text("Infos") }
                    // The connection status, when present, sits next to the buttons.
                    connectionStatus.value?.let { Text(it, color = Color.White.copy(alpha = 0.72f)) }
                }
                // The last message about a track change, if any.
                trackMessage.value?.let { Text(it, color = Color.White) }
            }
        }
    }

    // The Boolean picks the dialog: true for audio, false for subtitles.
    trackDialog.value?.let { audio ->
        val types = if (audio) {
            listOf(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
        } else {
            // Both subtitle and timed-text tracks are offered in the subtitle list.
            listOf(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)
        }
        val shown = tracks.value.filter { it.type in types }
        // Keyed on the dialog type, so switching between audio and subtitles builds a fresh
        // action.
        val select = remember(audio) {
            SystemTrackSelectAction(nativePlayer, trackMessage, audio, tracks, selectedSubtitle, selectedSubtitleTrack, selectedAudio, pendingTrack, interactions)
        }
        // The subtitle list starts with "off", so its rows are one further down.
        val options = ArrayList(if (audio) shown.map { it.label } else listOf("Désactivés") + shown.map { it.label })
        val selected = if (audio) {
            // -1 when no listed track matches the selected index.
            shown.indexOfFirst { it.index == selectedAudio.intValue }
        } else {
            // Example: listed tracks with indexes 3 and 5 and a selected index of 5 give position
            // 1, which is row 2. With no match, -1 + 1 gives row 0, "Désactivés".
            shown.indexOfFirst { it.index == selectedSubtitle.intValue } + 1
        }
        SystemTrackDialog(
            if (audio) "Pistes audio" else "Sous-titres",
            options,
            selected,
            shown.isNotEmpty(),
            if (audio) "Aucune piste audio annoncée par ce flux." else "Aucun sous-titre annoncé par ce flux.",
            { row ->
                select(if (audio) shown[row].index else shown.getOrNull(row - 1)?.index)
                // The dialog closes after every choice, including the off row.
                trackDialog.value = null
            },
            { trackDialog.value = null },
        )
    }
    if (showStatus.value) {
        // Shown after Infos; either dismissing it or pressing Fermer hides it.
        AlertDialog(
            onDismissRequest = { showStatus.value = false },
            confirmButton = { TextButton(onClick = { showStatus.value = false }) { closeLabel() } },
            title = { Text("Lecteur système") },
            text = {
                remember(reconnectCount) {
                    // Keyed on the reconnectCount state object, so the content is rebuilt only
                    // when a new channel URL replaces that state.
                    SystemLivePlayerStatusContent(networkOnline, connectionStatus, videoWidth, videoHeight, pictureMode, reconnectCount, bufferPercent)
                }()
            },
        )
    }
}
