package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A programme of `get_short_epg` / `get_simple_data_table`. The provider sends [title] and
 * [description] in Base64; the timestamps are epoch seconds as text.
 */
data class EpgProgram(
    @SerializedName("id") val id: String? = null,
    @SerializedName("epg_id") val epgId: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("lang") val lang: String? = null,
    @SerializedName("start") val start: String? = null,
    @SerializedName("end") val end: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("channel_id") val channelId: String? = null,
    @SerializedName("start_timestamp") val startTimestamp: String? = null,
    @SerializedName("stop_timestamp") val stopTimestamp: String? = null,
    @SerializedName("now_playing") val nowPlaying: Int? = null,
    @SerializedName("has_archive") val hasArchive: Int? = null
) {
    /** Length in whole minutes, rounded up; null when a timestamp is missing or the stop is not after the start. */
    fun catchupDurationMinutes(): Int? {
        val start = startTimestamp?.toLongOrNull() ?: return null
        val stop = stopTimestamp?.toLongOrNull() ?: return null
        if (stop <= start) return null
        return ((stop - start + 59) / 60).toInt()
    }

    /** The start as the timeshift path writes it ("yyyy-MM-dd:HH-mm") in the server's [timeZone]. */
    fun catchupStartTimestamp(timeZone: TimeZone): String? {
        val start = startTimestamp?.toLongOrNull() ?: return null
        val format = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
        format.timeZone = timeZone
        return format.format(Date(start * 1000L))
    }
}

/** The answer of the EPG calls. */
data class EpgResponse(
    @SerializedName("epg_listings") val epgListings: List<EpgProgram>? = null
)
