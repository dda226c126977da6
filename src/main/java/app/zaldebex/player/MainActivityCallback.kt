/*
 * Packs several UI, navigation and database callbacks into one function object: each instance
 * holds two captured values and a branch number, and invoke casts those values and its argument to
 * the types that branch expects. Any number above 9 falls through to the lifecycle-observer
 * branch. Branch 7 and that last branch are DisposableEffect bodies that register cleanup with
 * onDispose, so disposing the effect undoes what they set up. The casts are unchecked, so a caller
 * must pair each number with arguments of the matching types.
 */
package app.zaldebex.player

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.navigation.NavHostController
import androidx.sqlite.SQLiteConnection
import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.data.local.HiddenCategory
import app.zaldebex.player.data.local.PlaylistDao_Impl
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.settings.TvSettingsRows
import app.zaldebex.player.utils.LicenseAccess

/** UI callbacks with two captured values; [classId] selects which one runs. */
internal class MainActivityCallback(
    private val first: Any?,
    private val classId: Int,
    private val second: Any?
) : (Any?) -> Any? {
    /**
     * Most branches return Unit, but branch 0 returns a URL or null and branch 3 returns whatever
     * the DAO write returns. Branch 7 and the last branch return the result of onDispose.
     */
    override fun invoke(value: Any?): Any? = when (classId) {
        0 -> {
            // Playback URL for a channel, only while the flag is set
            val vm = first as MainViewModel
            val followLive = second as State<Boolean>
            val s = value as LiveStream
            // A false flag gives null, so no URL is produced even for a valid stream.
            if (followLive.value) vm.liveUrlFor(s.streamId, s.directSource) else null
        }
        1 -> {
            // Live category picked: load its streams, then open the live screen
            val vm = first as MainViewModel
            val navigate = second as (Screen) -> Unit
            val cid = value as String
            // Usage is recorded and the fetch requested before navigating, so the live screen
            // opens after the load has been asked for.
            vm.recordLiveCategoryUsage(cid)
            vm.fetchStreams(cid)
            navigate(Screen.Live)
            Unit
        }
        2 -> {
            // Store the granted access and advance to the main menu
            val sp = first as NavHostController
            val pendingAccess = second as MutableState<LicenseAccess?>
            val access = value as LicenseAccess
            pendingAccess.value = access
            // popUpTo(0) with inclusive pops every entry off the back stack, so back does not lead
            // to the screen that granted access.
            sp.navigate("main_menu") { popUpTo(0) { inclusive = true } }
            Unit
        }
        // Passes the DAO, the category and the open connection straight to the DAO's static
        // writer.
        3 -> PlaylistDao_Impl.writeHiddenCategory(
            first as PlaylistDao_Impl,
            second as HiddenCategory,
            value as SQLiteConnection
        )
        4 -> {
            // Keep only the streams whose id is in the set
            val liveIds = first as HashSet<Any?>
            val channels = second as LinkedHashMap<Any?, Any?>
            val stream = value as LiveStream
            // Entries are keyed by stream id, so a second stream with the same id replaces the
            // first value but keeps the first entry's insertion position.
            if (liveIds.contains(stream.streamId)) {
                channels[stream.streamId] = stream
            }
            Unit
        }
        5 -> {
            val setPositionsSnapshot = first as (Int) -> Unit
            val positionsSnapshot = second as MutableIntState
            val raw = value as Int
            // The int state is written before the setter runs, so both hold raw afterwards.
            positionsSnapshot.intValue = raw
            setPositionsSnapshot(raw)
            Unit
        }
        6 -> {
            val favorites = first as ArrayList<FavoriteChannel>
            val onSelect = second as (FavoriteChannel) -> Unit
            // The index must lie within favorites, otherwise the list lookup throws.
            onSelect(favorites[value as Int])
            Unit
        }
        7 -> {
            // Keep the screen on while the flag is set; released on dispose
            val activity = first as Activity?
            val shouldKeepAwake = second as State<Boolean>
            val scope = value as DisposableEffectScope
            // The flag is read once when the effect starts, so a later change only applies when
            // the effect restarts. Dispose clears the flag even if it was never added.
            if (shouldKeepAwake.value && activity != null) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            scope.onDispose {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
        8 -> {
            // Binds the player and applies the current resize mode
            val p = first as ExoPlayer
            val resizeMode = second as MutableIntState
            val raw = value as PlayerView
            raw.player = p
            // The resize mode is read at bind time, so a later change needs this block to run
            // again.
            raw.resizeMode = resizeMode.intValue
            Unit
        }
        9 -> {
            // Records the row's vertical offset within its parent
            val rows = first as TvSettingsRows
            val key = second as String
            val coordinates = value as LayoutCoordinates
            val parent = coordinates.parentLayoutCoordinates
            // localPositionOf returns pixels; without a parent the offset is Offset.Zero, so y is
            // 0. A later layout pass overwrites the stored value for the same key.
            val y = (parent?.localPositionOf(coordinates, Offset.Zero) ?: Offset.Zero).y
            rows.positions[key] = y
            Unit
        }
        else -> {
            val lifecycle = first as Lifecycle
            val state = second as MutableIntState
            val scope = value as DisposableEffectScope
            // Each ON_RESUME increments the counter, so anything reading the state recomposes once
            // per resume.
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) state.intValue++
            }
            lifecycle.addObserver(observer)
            // Removing the observer on dispose stops a stale effect from bumping the counter.
            scope.onDispose { lifecycle.removeObserver(observer) }
        }
    }
}
