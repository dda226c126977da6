package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** A live channel as `get_live_streams` lists it; the fields keep the provider's order. */
data class LiveStream(
    @SerializedName("num") val num: Int,
    @SerializedName("name") val name: String,
    @SerializedName("stream_type") val streamType: String?,
    @SerializedName("stream_id") val streamId: Int,
    @SerializedName("stream_icon") val streamIcon: String?,
    @SerializedName("epg_channel_id") val epgChannelId: String?,
    @SerializedName("added") val added: String?,
    @SerializedName("category_id") val categoryId: String?,
    @SerializedName("custom_sid") val customSid: String?,
    /** 1 when the provider keeps an archive (catch-up) of the channel. */
    @SerializedName("tv_archive") val tvArchive: Int?,
    @SerializedName("direct_source") val directSource: String?,
    /** Days of archive kept. */
    @SerializedName("tv_archive_duration") val tvArchiveDuration: Int?
)
