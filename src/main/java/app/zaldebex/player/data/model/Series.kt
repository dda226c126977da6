package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** A series as `get_series` lists it (also the `info` part of `get_series_info`). */
data class Series(
    @SerializedName("num") val num: Int? = null,
    @SerializedName("name") val name: String?,
    @SerializedName("series_id") val seriesId: Int,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("plot") val plot: String? = null,
    @SerializedName("genre") val genre: String? = null,
    @SerializedName("releaseDate") val releaseDate: String? = null,
    @SerializedName("last_modified") val lastModified: String? = null,
    @SerializedName("rating") val rating: String? = null,
    @SerializedName("category_id") val categoryId: String? = null
)

/** The answer of `get_series_info`: seasons, the series' details and its episodes by season number. */
data class SeriesInfo(
    @SerializedName("seasons") val seasons: List<Season>? = null,
    @SerializedName("info") val info: Series? = null,
    @SerializedName("episodes") val episodes: Map<String, List<Episode>>? = null
)

data class Season(
    @SerializedName("season_number") val seasonNumber: Int?,
    @SerializedName("name") val name: String? = null,
    @SerializedName("episode_count") val episodeCount: Int? = null,
    @SerializedName("cover") val cover: String? = null
)

/** An episode; [id] is its stream id in the `/series/` path. */
data class Episode(
    @SerializedName("id") val id: String,
    @SerializedName("episode_num") val episodeNum: Int? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("container_extension") val containerExtension: String? = null,
    @SerializedName("info") val info: MovieData? = null,
    @SerializedName("season") val season: Int? = null
)
