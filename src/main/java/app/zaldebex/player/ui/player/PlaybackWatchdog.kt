package app.zaldebex.player.ui.player

import kotlinx.coroutines.delay

/**
 * The callbacks are read after the delay, so the reported URL and index are those current 25 s
 * later, not at the start.
 */
internal suspend fun reportIfNotRendered(
    videoRendered: () -> Boolean,
    hasVideoTrack: () -> Boolean?,
    currentOnPlaybackFailed: () -> (String?, Int) -> Unit,
    playbackUrl: () -> String?,
    selectedChannelIndex: () -> Int,
) {
    // Si aucune image n'a encore été rendue, attend 25 s puis signale l'échec de lecture,
    // sauf si le décodeur a indiqué l'absence de piste vidéo.
    if (videoRendered()) return
    Legacy5Playback.getEnabled()
    delay(25_000L)
    // A null track state means unknown and still reports; only an explicit false suppresses the
    // report.
    if (hasVideoTrack() != false) {
        currentOnPlaybackFailed()(playbackUrl(), selectedChannelIndex())
    }
}

internal suspend fun reportIfErrorFinal(
    playbackError: () -> String?,
    retriesOver: () -> Boolean,
    currentOnPlaybackFailed: () -> (String?, Int) -> Unit,
    playbackUrl: () -> String?,
    selectedChannelIndex: () -> Int,
) {
    // A null value ends the check at once, without waiting.
    if (playbackError() == null) return
    delay(500L)
    // Après 500 ms, signale l'échec de lecture si l'indicateur observé est levé.
    if (retriesOver()) {
        currentOnPlaybackFailed()(playbackUrl(), selectedChannelIndex())
    }
}
