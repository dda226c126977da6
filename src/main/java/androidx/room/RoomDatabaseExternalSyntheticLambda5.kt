/*
 * A one-argument lambda whose classId chooses an action on the captured object and p0. Actions
 * include creating Room's open helper from a configuration and storing a SupportSQLiteDatabase on
 * the connection manager. Others navigate after a boolean result, run a DAO call with a
 * continuation, record a measured width, or format elements for collection and map string output.
 */
package androidx.room

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.PersistentHashMap
import androidx.compose.ui.unit.IntSize
import androidx.navigation.NavHostController
import androidx.sqlite.db.SupportSQLiteDatabase
import app.zaldebex.player.data.local.PlaylistDao_Impl
import kotlin.coroutines.Continuation

class `RoomDatabase$$ExternalSyntheticLambda5`(
    @JvmField val classId : Int,
    @JvmField val captured : Any?
) : (Any?) -> Any? {
    override fun invoke(p0 : Any?) : Any? {
        return when (classId) {
            0 -> {
                (captured as RoomDatabase).createOpenHelper(p0 as DatabaseConfiguration)
            }
            1 -> {
                (captured as RoomConnectionManager).supportDatabase = p0 as SupportSQLiteDatabase
                Unit
            }
            2 -> {
                // Navigates to "main_menu" only when p0 is true; false does nothing, and both
                // cases return Unit.
                if (p0 as Boolean) {
                    (captured as NavHostController).navigate("main_menu", `TransactorKt$$ExternalSyntheticLambda0`(6))
                }
                Unit
            }
            3 -> {
                PlaylistDao_Impl.`$r8$lambda$wZNEcoFxQwis5l3BauT2dUWaCUY`(
                    captured as PlaylistDao_Impl,
                    p0 as Continuation<*>
                )
            }
            4 -> {
                (captured as MutableIntState).intValue =
                    ((p0 as IntSize).width).coerceAtLeast(1)
                Unit
            }
            5 -> {
                // A collection that contains itself prints "(this Collection)" instead of
                // recursing into its own toString.
                if (p0 === (captured as AbstractCollection<*>)) "(this Collection)" else p0.toString()
            }
            else -> {
                "${if ((p0 as Map.Entry<*, *>).key === (captured as PersistentHashMap<*, *>)) "(this Map)" else p0.key.toString()}=${if (p0.value !== captured) p0.value.toString() else "(this Map)"}"
            }
        }
    }
}
