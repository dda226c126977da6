package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** A film as `get_vod_streams` lists it (also the `movie_data` part of `get_vod_info`). */
data class Movie(
    @SerializedName("num") val num: Int? = null,
    @SerializedName("name") val name: String?,
    @SerializedName("stream_type") val streamType: String? = null,
    @SerializedName("stream_id") val streamId: Int,
    @SerializedName("stream_icon") val streamIcon: String? = null,
    @SerializedName("rating") val rating: String? = null,
    @SerializedName("added") val added: String? = null,
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("container_extension") val containerExtension: String? = null
)

/** The answer of `get_vod_info`: the film's details and its stream data. */
data class MovieInfo(
    @SerializedName("info") val info: MovieData?,
    @SerializedName("movie_data") val movieData: Movie?
)

/** The `info` part of `get_vod_info` (and of an episode). */
data class MovieData(
    @SerializedName("name") val name: String? = null,
    @SerializedName("movie_image") val movieImage: String? = null,
    @SerializedName("plot") val plot: String? = null,
    @SerializedName("genre") val genre: String? = null,
    @SerializedName("releasedate") val releaseDate: String? = null,
    @SerializedName("rating") val rating: String? = null,
    @SerializedName("duration") val duration: String? = null
)
