/*
 * A no-argument lambda shared by many call sites. classId selects what to do with the single
 * captured value: running a Runnable or Callable, opening database connections, closing UI, or
 * reading image fields from media models. Each branch casts captured to the type it expects, so id
 * and value must be paired at construction, and a mismatch throws ClassCastException. Ids 9, 14
 * and unknown ids return captured itself.
 */
package androidx.room

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import android.view.View
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.compose.ui.window.DialogLayout
import androidx.room.concurrent.FileLock
import androidx.room.coroutines.PassthroughConnectionPool
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import androidx.sqlite.db.framework.`FrameworkSQLiteOpenHelper$OpenHelper`
import app.zaldebex.player.MainActivity
import app.zaldebex.player.data.model.Episode
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.MovieData
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.data.model.SeriesInfo
import app.zaldebex.player.ui.main.ShelfItem
import app.zaldebex.player.utils.ManagedVpnService
import okhttp3.ConnectionPool
import java.util.concurrent.Callable

class `RoomDatabase$$ExternalSyntheticLambda4`(
    @JvmField val classId : Int,
    @JvmField val captured : Any?
) : () -> Any? {
    override fun invoke() : Any? {
        return when (classId) {
            0 -> {
                (captured as Runnable).run()
            }
            1 -> {
                (captured as ComponentActivity).reportFullyDrawn()
                null
            }
            2 -> {
                // Returns true unless the tracker's database is in compatibility mode, where the
                // answer follows isOpenInternal; a closed compatibility-mode database gives false.
                val db = (captured as InvalidationTracker).database
                if (db.inCompatibilityMode()) db.`isOpenInternal$room_runtime`() else true
            }
            3 -> {
                (captured as Callable<*>).call()
            }
            4 -> {
                (captured as FileLock).open(":memory:")
            }
            5 -> {
                // Opens the pool's file name with the pool's own driver and returns the resulting
                // connection.
                with(captured as PassthroughConnectionPool) { driver.open(fileName) }
            }
            6 -> {
                val helper = captured as FrameworkSQLiteOpenHelper
                val db : SQLiteOpenHelper = `FrameworkSQLiteOpenHelper$OpenHelper`(
                    helper.context,
                    helper.name,
                    ConnectionPool(2).apply { delegate = null },
                    helper.callback
                )
                // The wrapper's write-ahead setting is copied onto the new helper before it is
                // returned, so both agree.
                db.setWriteAheadLoggingEnabled(helper.writeAheadLoggingEnabled)
                db
            }
            7 -> {
                (captured as MainActivity?)?.finishAndRemoveTask()
                Unit
            }
            // Ids 8, 10, 13, 15, 16 and 17 each return an image URL field; a missing info object
            // or a null MovieData yields null.
            8 -> {
                (captured as LiveStream).streamIcon
            }
            9 -> {
                captured as String
            }
            10 -> {
                (captured as ShelfItem).imageUrl
            }
            11 -> {
                (captured as OnBackPressedDispatcher?)?.onBackPressed()
                Unit
            }
            12 -> {
                (captured as View).parent.let {
                    (it as? DialogLayout)?.run {
                        window?.setDimAmount(0f)
                        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    }
                }
                Unit
            }
            13 -> {
                (captured as Episode).info?.movieImage
            }
            14 -> {
                captured as Float
            }
            15 -> {
                (captured as SeriesInfo).info?.cover
            }
            16 -> {
                (captured as Series).cover
            }
            17 -> {
                (captured as MovieData?)?.movieImage
            }
            18 -> {
                (captured as ManagedVpnService).getSharedPreferences("managed_vpn", Context.MODE_PRIVATE)
            }
            else -> {
                captured
            }
        }
    }
}
