package app.zaldebex.player.data.local

/**
 * One continue-watching entry, stored by [AppSettings] as JSON (Gson) and keyed by [url].
 * Positions are in milliseconds and [timestamp] is the epoch-millisecond time of the last save;
 * the series fields are null for films and live channels.
 */
data class WatchHistoryItem(
    val url: String,
    val title: String,
    val imageUrl: String? = null,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val timestamp: Long = System.currentTimeMillis(),
    val seriesId: Int? = null,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null
)
