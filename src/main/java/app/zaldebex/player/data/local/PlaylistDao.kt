/*
 * Gives Room access to the playlist accounts and to each playlist's cached categories, favourite
 * channels, favourite films and series, and hidden categories. Reads that feed screens return
 * Flows, which Room re-emits when their table changes; writes are suspend functions. The open
 * @Transaction methods pair a read or delete with a write so the pair runs as one unit: saving an
 * account by host and user, swapping a category cache, and toggling a favourite.
 */
package app.zaldebex.player.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * An abstract class rather than an interface, so the transaction methods can have bodies; Room
 * generates the subclass that implements the abstract queries.
 */
@Dao
abstract class PlaylistDao {

    @Query("SELECT * FROM playlists ORDER BY id")
    abstract fun getAllPlaylists(): Flow<List<Playlist>>

    /**
     * Null when no row has this id.
     */
    @Query("SELECT * FROM playlists WHERE id = :id")
    abstract suspend fun getPlaylistById(id: Int): Playlist?

    @Query("SELECT * FROM playlists WHERE host = :host AND user = :user LIMIT 1")
    abstract suspend fun findPlaylist(host: String, user: String): Playlist?

    @Insert
    abstract suspend fun insertPlaylist(playlist: Playlist): Long

    /**
     * Room matches the row on its primary key, so a playlist whose id is not in the table changes
     * nothing.
     */
    @Update
    abstract suspend fun updatePlaylist(playlist: Playlist)

    /** Saves the account, updating the playlist of the same host and user if there is one; returns its id. */
    @Transaction
    open suspend fun savePlaylist(
        name: String,
        host: String,
        user: String,
        pass: String,
        liveStreamProxyBaseUrl: String?,
        expiresAtMillis: Long?,
        managedPlaylistId: String?
    ): Int {
        // Built with id 0 so that an insert lets Room generate the key.
        val playlist = Playlist(0, name, host, user, pass, liveStreamProxyBaseUrl, expiresAtMillis, managedPlaylistId)
        val existing = findPlaylist(host, user) ?: return insertPlaylist(playlist).toInt()
        // The copy keeps the stored id but overwrites every other column, so a null expiry or
        // managed id given by the caller clears the stored one.
        updatePlaylist(playlist.copy(id = existing.id))
        return existing.id
    }

    /**
     * Deletes by primary key only.
     */
    @Delete
    abstract suspend fun deletePlaylist(playlist: Playlist)

    /**
     * Removes every account handed out by the licence side and keeps the ones the user entered.
     */
    @Query("DELETE FROM playlists WHERE managedPlaylistId IS NOT NULL")
    abstract suspend fun deleteManagedPlaylists()

    /**
     * position is the column that CategoryEntity.order maps to.
     */
    @Query("SELECT * FROM cached_categories WHERE playlistId = :playlistId AND type = :type ORDER BY position")
    abstract fun getCachedCategories(playlistId: Int, type: String): Flow<List<CategoryEntity>>

    @Query("DELETE FROM cached_categories WHERE playlistId = :playlistId AND type = :type")
    abstract suspend fun deleteCachedCategories(playlistId: Int, type: String)

    /**
     * REPLACE works on the key (playlistId, type, categoryId), so if the list holds the same
     * category twice, the last copy is kept.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertCachedCategories(categories: List<CategoryEntity>)

    @Transaction
    open suspend fun replaceCachedCategories(playlistId: Int, type: String, categories: List<CategoryEntity>) {
        // Deleting first drops the categories the provider no longer lists. Both steps commit
        // together, so if the insert fails the old cache stays.
        deleteCachedCategories(playlistId, type)
        insertCachedCategories(categories)
    }

    @Query("SELECT * FROM favorite_channels WHERE playlistId = :playlistId ORDER BY name")
    abstract fun getFavorites(playlistId: Int): Flow<List<FavoriteChannel>>

    @Query("SELECT * FROM favorite_channels WHERE playlistId = :playlistId AND streamId = :streamId")
    abstract suspend fun getFavorite(playlistId: Int, streamId: Int): FavoriteChannel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun addFavorite(favorite: FavoriteChannel)

    @Query("DELETE FROM favorite_channels WHERE playlistId = :playlistId AND streamId = :streamId")
    abstract suspend fun removeFavorite(playlistId: Int, streamId: Int)

    @Transaction
    open suspend fun toggleChannelFavorite(favorite: FavoriteChannel) {
        // The check and the write run in one transaction, so no other write can come between them.
        if (getFavorite(favorite.playlistId, favorite.streamId) != null) {
            removeFavorite(favorite.playlistId, favorite.streamId)
        } else {
            addFavorite(favorite)
        }
    }

    /**
     * The literals 'movie' and 'series' must match the contentType that callers store.
     */
    @Query("SELECT * FROM favorite_media WHERE playlistId = :playlistId AND contentType = 'movie' ORDER BY name")
    abstract fun getFavoriteMovies(playlistId: Int): Flow<List<FavoriteMedia>>

    @Query("SELECT * FROM favorite_media WHERE playlistId = :playlistId AND contentType = 'series' ORDER BY name")
    abstract fun getFavoriteSeries(playlistId: Int): Flow<List<FavoriteMedia>>

    /**
     * The key allows at most one match, so the count is 0 or 1.
     */
    @Query("SELECT COUNT(*) FROM favorite_media WHERE playlistId = :playlistId AND contentType = :contentType AND contentId = :contentId")
    abstract suspend fun countMediaFavorite(playlistId: Int, contentType: String, contentId: Int): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun addMediaFavorite(media: FavoriteMedia)

    @Query("DELETE FROM favorite_media WHERE playlistId = :playlistId AND contentType = :contentType AND contentId = :contentId")
    abstract suspend fun removeMediaFavorite(playlistId: Int, contentType: String, contentId: Int)

    @Transaction
    open suspend fun toggleMediaFavorite(media: FavoriteMedia) {
        // Toggling the same item twice adds it and then removes it.
        if (countMediaFavorite(media.playlistId, media.contentType, media.contentId) > 0) {
            removeMediaFavorite(media.playlistId, media.contentType, media.contentId)
        } else {
            addMediaFavorite(media)
        }
    }

    /**
     * Returns the hidden categories of every type; callers pick out the type they need.
     */
    @Query("SELECT * FROM hidden_categories WHERE playlistId = :playlistId")
    abstract fun getHiddenCategories(playlistId: Int): Flow<List<HiddenCategory>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertHiddenCategories(categories: List<HiddenCategory>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertHiddenCategory(category: HiddenCategory)

    /**
     * Matches the row on all three key fields.
     */
    @Delete
    abstract suspend fun deleteHiddenCategory(category: HiddenCategory)

    /**
     * Clears the hidden categories of one type only; for example, "live" leaves the "vod" and
     * "series" choices in place.
     */
    @Query("DELETE FROM hidden_categories WHERE playlistId = :playlistId AND type = :type")
    abstract suspend fun deleteAllHiddenByType(playlistId: Int, type: String)
}
