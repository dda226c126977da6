/*
 * Declares the Room database for the five entity tables and hands out a single shared instance,
 * built on the application context so that no Activity is kept alive by it.
 */
package app.zaldebex.player.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [Playlist::class, CategoryEntity::class, FavoriteChannel::class, FavoriteMedia::class, HiddenCategory::class],
    version = 1,
    exportSchema = false
)
abstract class PlaylistDatabase : RoomDatabase() {

    abstract fun playlistDao(): PlaylistDao

    companion object {
        @Volatile
        private var instance: PlaylistDatabase? = null

        /** One database per process, in the file "playlist_database". */
        fun getDatabase(context: Context): PlaylistDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, PlaylistDatabase::class.java, "playlist_database")
                    .build()
                    .also { instance = it }
            }
    }
}
