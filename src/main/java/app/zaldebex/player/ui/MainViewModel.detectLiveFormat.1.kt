package app.zaldebex.player.ui

import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.repository.XtreamRepository
import app.zaldebex.player.utils.RelayAccess
import kotlinx.coroutines.flow.first

internal suspend fun MainViewModel.detectLiveFormat(
    account: String,
    playlistId: Int,
    channel: LiveStream,
    fallbackRepo: XtreamRepository,
) {
    val settings = appSettings

    // A setting that forces HLS mode skips detection
    val forcedFormat = settings?.liveStreamFormat?.first()
    if (forcedFormat == "hls") return

    // Already know the format for this account?
    val cached = settings?.detectedLiveFormat(account)
    // Any cached value, including "ts", ends detection; only "hls" marks the playlist.
    if (cached != null) {
        if (cached == "hls") detectedLiveHlsFor = playlistId
        return
    }

    // Skip if the proxy is streaming
    if (liveStreamProxyBaseUrl != null) return
    // Skip for managed (relay) live, or when a live stream is already playing.
    if (RelayAccess.liveUrl(channel.streamId, activeManagedPlaylistId) != null || playingLiveStreamId != null) return

    val base = "$host/live/$username/$password/${channel.streamId}"
    // A blank direct source falls back to the built .ts URL.
    val tsUrl = channel.directSource?.takeIf { it.isNotBlank() } ?: "$base.ts"

    // TS is probed first.
    if (fallbackRepo.probeLive(tsUrl, false)) {
        // Persisted per account, so later calls return at the cache check.
        settings?.setDetectedLiveFormat(account, "ts")
        return
    }

    // Re-check before the second probe — a live stream may have started playing meanwhile.
    if (playingLiveStreamId != null) return
    // Bail if the current playlist changed during the first probe.
    if (currentPlaylistId.value != playlistId) return
    if (fallbackRepo.probeLive("$base.m3u8", true)) {
        // Final check before persisting and emitting HLS.
        if (currentPlaylistId.value != playlistId) return
        settings?.setDetectedLiveFormat(account, "hls")
        detectedLiveHlsFor = playlistId
        return
    }
    // Both probes failed — leave cache empty.
}
