package app.zaldebex.player.ui.player

import android.media.MediaPlayer
import android.media.TimedText
import android.widget.VideoView
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.zaldebex.player.utils.DiagnosticReporter

/** What a media-player error means for the user: the message shown and whether a reconnect may help. */
internal data class SystemPlaybackFailure(val message: String, val retryable: Boolean)

/** An audio or text track of the system player: its index in the player's track list and its type. */
internal data class SystemTrack(val index: Int, val type: Int, val language: String) {
    val label: String get() = language.takeUnless { it.isBlank() || it == "und" } ?: "Piste ${index + 1}"
}

/**
 * Reads the audio and text tracks of [player] and which of them are selected; a player that cannot
 * tell leaves the lists as they are.
 */
internal fun readTracks(
    tracks: MutableState<List<SystemTrack>>,
    selectedAudio: MutableIntState,
    selectedSubtitle: MutableIntState,
    player: MediaPlayer,
) {
    runCatching {
        tracks.value = player.trackInfo.mapIndexedNotNull { index, info ->
            when (info.trackType) {
                MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO,
                MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE,
                MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT -> SystemTrack(index, info.trackType, info.language.orEmpty())
                else -> null
            }
        }
        selectedAudio.intValue = player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
        selectedSubtitle.intValue = maxOf(
            player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE),
            player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT),
        )
    }
}

/** Buffering, first picture and track changes of a prepared player, for its generation only. */
internal class SystemPlayerInfoListener(
    private val generation: Int,
    private val player: MediaPlayer,
    private val restartCounter: MutableIntState,
    private val loading: MutableState<Boolean>,
    private val status: MutableState<String?>,
    private val tracks: MutableState<List<SystemTrack>>,
    private val selectedAudioTrack: MutableIntState,
    private val selectedSubtitleTrack: MutableIntState,
    private val videoRendered: MutableState<Boolean>,
) : MediaPlayer.OnInfoListener {
    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        if (generation != restartCounter.intValue) return false
        when (what) {
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                DiagnosticReporter.event(DiagnosticReporter.Engine.SYSTEM, DiagnosticReporter.Event.BUFFERING)
                loading.value = true
                status.value = "Mise en mémoire tampon…"
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                loading.value = false
                status.value = "Lecture"
            }
            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                DiagnosticReporter.event(DiagnosticReporter.Engine.SYSTEM, DiagnosticReporter.Event.PLAYING)
                videoRendered.value = true
                loading.value = false
                status.value = "Lecture"
            }
            MediaPlayer.MEDIA_INFO_METADATA_UPDATE ->
                readTracks(tracks, selectedAudioTrack, selectedSubtitleTrack, player)
        }
        return false
    }
}

internal class SystemPlayerBufferingListener(
    private val generation: Int,
    private val restartCounter: MutableIntState,
    private val bufferingPercent: MutableIntState,
) : MediaPlayer.OnBufferingUpdateListener {
    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        if (generation == restartCounter.intValue) bufferingPercent.intValue = percent
    }
}

internal class SystemPlayerTimedTextListener(
    private val generation: Int,
    private val restartCounter: MutableIntState,
    private val timedText: MutableState<String?>,
) : MediaPlayer.OnTimedTextListener {
    override fun onTimedText(mp: MediaPlayer?, text: TimedText?) {
        if (generation == restartCounter.intValue) timedText.value = text?.text
    }
}

/** The end of a live stream: the server stopped sending, so a reconnect may bring it back. */
internal class CompletionListener(
    private val generation: Int,
    private val restartCounter: MutableIntState,
    private val retryable: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val status: MutableState<String?>,
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        if (generation != restartCounter.intValue) return
        DiagnosticReporter.event(DiagnosticReporter.Engine.SYSTEM, DiagnosticReporter.Event.COMPLETED)
        retryable.value = true
        errorMessage.value = "Le flux s'est arrêté."
        status.value = "Terminé"
    }
}

/**
 * Called by the relay, on one of its workers, when a channel opened as MPEG-TS answers with an HLS
 * playlist: on the view's thread, the channel is opened again in its .m3u8 form and the caller is
 * told the new URL.
 */
internal class LiveHlsListener(
    private val generation: Int,
    private val restartCounter: MutableIntState,
    private val videoView: VideoView,
    private val playbackUrl: MutableState<String?>,
    private val errorMessage: MutableState<String?>,
    private val currentOnLiveHlsDetected: State<((String) -> Unit)?>,
) : () -> Unit {
    override fun invoke() {
        videoView.post {
            if (generation != restartCounter.intValue) return@post
            val url = playbackUrl.value ?: return@post
            val path = url.substringBefore('?')
            if (!path.endsWith(".ts", ignoreCase = true)) {
                errorMessage.value = "Ce flux est en HLS : choisissez le format HLS dans Réglages → Lecture."
                return@post
            }
            val hlsUrl = path.dropLast(3) + ".m3u8" + url.substring(path.length)
            currentOnLiveHlsDetected.value?.invoke(hlsUrl)
            playbackUrl.value = hlsUrl
        }
    }
}

/**
 * Run on the video view's thread once the player reports a picture size: for the generation it
 * was posted for, a picture is there, so the stream has a video track and the watchdog stands down.
 */
internal class SystemPlayerPostedTask(
    private val generation: Int,
    private val videoRendered: MutableState<Boolean>,
    private val restartCounter: MutableIntState,
    private val hasVideoTrack: MutableState<Boolean?>,
    private val playbackUrl: State<String?>,
) : Runnable {
    override fun run() {
        if (generation != restartCounter.intValue || playbackUrl.value == null) return
        hasVideoTrack.value = true
        videoRendered.value = true
    }
}
