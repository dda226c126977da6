/*
 * Builds and starts the single PlaylistDatabase Room database. Settings gather on a mutable
 * builder, and addMigrations must run before build() so its versions are checked. build() then
 * fills in missing executors and rejects migrations that touch a version listed in
 * migrationsNotRequiredFrom. It picks a journal mode from device memory, loads the generated
 * implementation by reflection and initializes it with a DatabaseConfiguration. Nothing on the
 * builder is cleared by build().
 */
package androidx.room

import android.app.ActivityManager
import android.content.Context
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.`ArchTaskExecutor$$ExternalSyntheticLambda0`
import androidx.collection.internal.LruHashMap
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.room.migration.Migration
import androidx.transition.`Transition$1`
import app.zaldebex.player.data.local.PlaylistDatabase
import kotlin.jvm.internal.ClassReference
import okhttp3.internal.`Util$$ExternalSyntheticLambda3`

class `RoomDatabase$Builder`(
    @JvmField val context: Context
) {
    @JvmField var allowDestructiveMigrationOnDowngrade: Boolean = false
    @JvmField var queryExecutor: `ArchTaskExecutor$$ExternalSyntheticLambda0`? = null
    @JvmField var transactionExecutor: `ArchTaskExecutor$$ExternalSyntheticLambda0`? = null
    @JvmField val callbacks = ArrayList<Any?>()
    @JvmField val typeConverters = ArrayList<Any?>()
    /**
     * Each migration arrives through addMigration in addMigrations, and the whole container is
     * handed to the configuration.
     */
    @JvmField val migrationContainer = LruHashMap(2)
    /**
     * Versions checked against every migration endpoint in build(); the set is also passed on to
     * the configuration.
     */
    @JvmField val migrationsNotRequiredFrom = LinkedHashSet<Int>()
    /**
     * Holds both ends of every added migration, with duplicates merged: migrations 1→2 and 2→3
     * give {1, 2, 3}.
     */
    @JvmField val migrationStartAndEndVersions = LinkedHashSet<Int>()
    @JvmField val autoMigrationSpecs = ArrayList<Any?>()
    @JvmField var requireMigration: Boolean = true
    /**
     * Fixed to PlaylistDatabase; its package and canonical name decide which implementation class
     * build() loads.
     */
    @JvmField val klass: ClassReference = PlaylistDatabase::class as ClassReference

    fun addMigrations(
        vararg migrations: Migration
    ) : Unit {
        // Versions are recorded in one pass and migrations registered in a second; an empty vararg
        // changes neither.
        for (migration in migrations) {
            this.migrationStartAndEndVersions.add(migration.startVersion)
            this.migrationStartAndEndVersions.add(migration.endVersion)
        }
        for (migration in migrations) {
            this.migrationContainer.addMigration(migration)
        }
    }

    fun build() : RoomDatabase? {
        // Defaults: if neither executor is set, both use sIOThreadExecutor; if only one is set,
        // the other shares it; if both are set, nothing changes.
        if (queryExecutor == null && transactionExecutor == null) {
            queryExecutor = ArchTaskExecutor.sIOThreadExecutor
            transactionExecutor = queryExecutor
        } else if (queryExecutor != null && transactionExecutor == null) {
            transactionExecutor = queryExecutor
        } else if (queryExecutor == null) {
            queryExecutor = transactionExecutor
        }
        val validMigrationSet = migrationStartAndEndVersions
        // Iteration follows insertion order, so the first conflicting version is reported. For
        // example, migration 3→4 with 4 in migrationsNotRequiredFrom passes version 4 to `m$1` and
        // returns null before any database is created.
        if (!validMigrationSet.isEmpty()) {
            for (version in validMigrationSet) {
                if (migrationsNotRequiredFrom.contains(version)) {
                    `Util$$ExternalSyntheticLambda3`.`m$1`(
                            `Scale$$ExternalSyntheticOutline0`.m(
                                version,
                                "Inconsistency detected. A Migration was supplied to addMigration() that has a start or end version equal to a start version supplied to fallbackToDestructiveMigrationFrom(). Start version is: "
                            )
                    )
                    return null
                }
            }
        }
        val factory = `Transition$1`(5)
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // Write-ahead logging is used unless ActivityManager is unavailable or reports a low-RAM
        // device, in which case TRUNCATE is used.
        val journalMode =
                if (activityManager != null && !activityManager.isLowRamDevice) `RoomDatabase$JournalMode`.WRITE_AHEAD_LOGGING
                else `RoomDatabase$JournalMode`.TRUNCATE
        // The fields are copied to locals so the null checks hold. Either executor being null
        // sends "Required value was null." to `m$2` and returns null.
        val queryExecutor = this.queryExecutor
        if (queryExecutor != null) {
            val transactionExecutor = this.transactionExecutor
            if (transactionExecutor != null) {
                // The database file name is fixed to "playlist_database".
                val configuration = DatabaseConfiguration(
                    context, "playlist_database", factory,
                    migrationContainer, callbacks, false, journalMode, queryExecutor, transactionExecutor, null,
                    requireMigration, allowDestructiveMigrationOnDowngrade, migrationsNotRequiredFrom, null,
                    null, null, typeConverters, autoMigrationSpecs, false, null, null
                )
                val jClass = klass.jClass
                val packageName = jClass.getPackage()?.name ?: ""
                val canonicalName = jClass.canonicalName
                // Nested names are flattened with underscores. For class Outer.Db in package p,
                // implName is Outer_Db_Impl and the class loaded is p.Outer_Db_Impl.
                val implName = (if (packageName.length != 0) canonicalName.substring(packageName.length + 1) else canonicalName)
                    .replace('.', '_') + "_Impl"
                // Room generates the implementation next to the database class as <Name>_Impl.
                val database = try {
                    // Passing true runs static initialization, using the database class's own
                    // loader. The no-argument constructor is used, and each caught failure is
                    // rethrown as RuntimeException with the cause kept.
                    val implClass = Class.forName(
                        if (packageName.length == 0) implName else "$packageName.$implName",
                        true,
                        jClass.classLoader
                    )
                    implClass.getDeclaredConstructor().newInstance()
                } catch (e: ClassNotFoundException) {
                    throw RuntimeException(
                        "Cannot find implementation for " + jClass.canonicalName + ". " + implName +
                            " does not exist. Is Room annotation processor correctly configured?",
                        e
                    )
                } catch (e: IllegalAccessException) {
                    throw RuntimeException("Cannot access the constructor " + jClass.canonicalName, e)
                } catch (e: InstantiationException) {
                    throw RuntimeException("Failed to create an instance of " + jClass.canonicalName, e)
                } as RoomDatabase
                // The configuration has to be applied here, before the instance is returned to the
                // caller.
                database.init(configuration)
                return database
            }
            `Util$$ExternalSyntheticLambda3`.`m$2`("Required value was null.")
            return null
        }
        `Util$$ExternalSyntheticLambda3`.`m$2`("Required value was null.")
        return null
    }
}
