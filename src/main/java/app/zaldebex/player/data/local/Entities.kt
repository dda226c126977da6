package app.zaldebex.player.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A provider account; [managedPlaylistId] is set for playlists handed out by the licence side. */
@Entity(tableName = "playlists")
data class Playlist(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val host: String,
    val user: String,
    val pass: String,
    val liveStreamProxyBaseUrl: String? = null,
    val expiresAtMillis: Long? = null,
    val managedPlaylistId: String? = null
)

/** A category of one type ("live", "vod", "series") cached per playlist, at its shown [order]. */
@Entity(tableName = "cached_categories", primaryKeys = ["playlistId", "type", "categoryId"])
data class CategoryEntity(
    val categoryId: String,
    val playlistId: Int,
    val type: String,
    val categoryName: String,
    val parentId: Int,
    @ColumnInfo(name = "position") val order: Int
)

@Entity(tableName = "favorite_channels", primaryKeys = ["playlistId", "streamId"])
data class FavoriteChannel(
    val playlistId: Int,
    val streamId: Int,
    val name: String,
    val streamIcon: String?,
    val categoryId: String?
)

/** A favourite film ([contentType] "movie", [contentId] its stream id) or series ("series", its series id). */
@Entity(tableName = "favorite_media", primaryKeys = ["playlistId", "contentType", "contentId"])
data class FavoriteMedia(
    val contentId: Int,
    val playlistId: Int,
    val contentType: String,
    val name: String,
    val streamIcon: String?,
    val rating: String?,
    val categoryId: String?,
    val containerExtension: String?
)

/** A category the user hid from the lists of one type. */
@Entity(tableName = "hidden_categories", primaryKeys = ["playlistId", "type", "categoryId"])
data class HiddenCategory(
    val categoryId: String,
    val playlistId: Int,
    val type: String
)
