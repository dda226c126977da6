/*
 * Bundles single-argument callbacks into one Function1: classId selects a branch, the three slots
 * carry its captured values, and invoke's argument supplies the per-call input such as an index,
 * program, movie, connection or effect scope. Branches cover submitting an activation code and
 * reacting to its result, toggling a favorite with a toast, resolving a catchup or live URL for an
 * EPG program, starting catchup playback, running a DAO statement, sorting movies into two Newest
 * collectors, and handling program focus, list items, brightness and dropdown choices. Two
 * branches register work on a DisposableEffectScope and undo it in onDispose. classId 12 and any
 * unlisted value fall through to the lifecycle-observer branch.
 */
package app.zaldebex.player

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.sqlite.SQLiteConnection
import app.zaldebex.player.data.local.PlaylistDao_Impl
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.ui.DOCUMENTARY_TITLE
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.MainViewModel.Newest
import app.zaldebex.player.ui.epg.CatchupProgramItem
import app.zaldebex.player.ui.settings.TvSettingsRows
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.refreshManagedVpnConsent
import java.util.TimeZone
import kotlinx.coroutines.launch

class MainActivityHandlers(
    private val slot0: Any?,
    private val slot1: Any?,
    private val slot2: Any?,
    private val classId: Int,
) : Function1<Any?, Any?> {
    /**
     * Places the lifecycle in slot0, the state in slot1 and the context in slot2, which is the
     * order the fallback branch reads.
     */
    constructor(
        lifecycle: Lifecycle,
        context: Context,
        state: MutableState<Boolean>,
    ) : this(lifecycle, state, context, 12)

    /**
     * Puts the model first and the stream second for branch 3, which reads the flag only as a
     * State<Boolean>.
     */
    constructor(
        stream: LiveStream?,
        catchupEnabled: MutableState<Boolean>,
        model: MainViewModel,
    ) : this(model, stream, catchupEnabled, 3)

    constructor(
        stream: LiveStream?,
        model: MainViewModel,
        controller: NavHostController,
    ) : this(model, stream, controller, 4)

    override fun invoke(input: Any?): Any? = when (classId) {
        0 -> {
            val model = slot0 as MainViewModel
            val manager = slot1 as ActivationManager
            val context = slot2 as Context
            val code = input as String
            // Same as the no-argument activation, except the entered code is passed as the ad key.
            model.viewModelScope.launch { manager.onActivated(context, adKey = code, onResult = model::onActivationResult) }
            Unit
        }
        1 -> {
            val onResult = slot0 as (Boolean) -> Unit
            val controller = slot1 as NavHostController
            val context = slot2 as Context
            val activated = input as Boolean
            // The caller's callback runs before navigating or showing a toast; launchSingleTop
            // keeps a second main_menu entry from being stacked on top of an existing one.
            onResult(activated)
            if (activated) {
                controller.navigate("main_menu") { launchSingleTop = true }
            } else {
                Toast.makeText(context, "Activation impossible : vérifiez les identifiants ou la connexion", Toast.LENGTH_LONG).show()
            }
            Unit
        }
        2 -> {
            val model = slot0 as MainViewModel
            val favoriteIds = slot1 as Set<Int>
            val context = slot2 as Context
            var wasFavorite: Boolean? = null
            // input is an index into model.streams; an index out of range, such as -1, falls back
            // to the channel currently playing.
            val selected = model.streams.getOrNull(input as Int)
            if (selected != null) {
                // Membership is read from the passed set before toggling, so the toast reports the
                // state before the change.
                wasFavorite = favoriteIds.contains(selected.streamId)
                model.toggleFavorite(selected)
            } else {
                val playingId = model.playingLiveStreamId
                if (playingId != null) {
                    // Checked before toggleFavorite for the same reason, but against the model's
                    // favorites instead of the passed set.
                    val isFavorite = model.favorites.value.any { channel -> channel.streamId == playingId }
                    // Fall back to the cache, then to a stream built from the current playback info.
                    val stream = model.streams.firstOrNull { channel -> channel.streamId == playingId }
                        ?: model.favoriteLiveCache[playingId]
                        ?: LiveStream(
                            0, model.playbackTitle, "live", playingId, model.playbackImageUrl,
                            null, null, null, null, 0, null, 0,
                        )
                    model.toggleFavorite(stream)
                    wasFavorite = isFavorite
                }
            }
            // wasFavorite stays null only when the index missed and nothing is playing, and then
            // no toast is shown.
            if (wasFavorite != null) {
                Toast.makeText(context, if (wasFavorite) "Retirée des favoris" else "Ajoutée aux favoris", Toast.LENGTH_SHORT).show()
            }
            Unit
        }
        3 -> {
            val stream = slot1 as LiveStream?
            val model = slot0 as MainViewModel
            val catchupEnabled = slot2 as State<Boolean>
            val program = input as EpgProgram?
            var url: String? = null
            // Returns null when catchup is off or there is no stream; a null program or a missing
            // timestamp makes isPast false, so the live URL is used.
            if (catchupEnabled.value && stream != null) {
                val start = program?.startTimestamp?.toLongOrNull()
                val stop = program?.stopTimestamp?.toLongOrNull()
                val nowSeconds = System.currentTimeMillis() / 1000L
                // With now at 1_700_000_000 seconds and stop at 1_699_999_000, the program counts
                // as past and a catchup URL is tried.
                val isPast = start != null && stop != null && stop < nowSeconds
                if (isPast) {
                    if (program != null) {
                        val durationMinutes = program.catchupDurationMinutes()
                        if (durationMinutes != null) {
                            // Catchup start times are converted in the server's time zone,
                            // defaulting to UTC when it is unknown.
                            val serverTimeZone = model.catchupServerTimeZone ?: TimeZone.getTimeZone("UTC")
                            val catchupStart = program.catchupStartTimestamp(serverTimeZone)
                            if (catchupStart != null) {
                                val repository = model.repository
                                if (repository != null) {
                                    val catchupUrl = repository.getCatchupUrl(model.username, model.password, stream.streamId, durationMinutes, catchupStart)
                                    // A blank catchup URL is treated like no URL, leaving the
                                    // result null rather than falling back to live.
                                    if (catchupUrl != null && catchupUrl.isNotBlank()) {
                                        url = catchupUrl
                                    }
                                }
                            }
                        }
                    }
                } else {
                    url = model.liveUrlFor(stream.streamId, stream.directSource)
                }
            }
            url
        }
        4 -> {
            val model = slot0 as MainViewModel
            val stream = slot1 as LiveStream?
            val controller = slot2 as NavHostController
            val selected = input as EpgProgram
            if (stream != null) {
                // Navigation happens only when starting catchup yields a playback.
                model.startCatchupPlayback(stream, selected)?.also { playback ->
                    controller.navigate("player?url=" + Uri.encode(playback.url))
                }
            }
            Unit
        }
        // Hands the three string slots and the connection to the DAO and returns whatever
        // runStatement returns.
        5 -> PlaylistDao_Impl.runStatement(slot0 as String, slot1 as String, slot2 as String, input as SQLiteConnection)
        6 -> {
            val fullHd = slot0 as Newest
            val category = slot1 as Category?
            val documentaries = slot2 as Newest
            val movie = input as Movie
            val name = movie.name
            if (name != null) {
                // The FHD match ignores case, and one movie can go to both collectors; the
                // documentary title check runs only when no category is set, and a movie with a
                // null name is skipped.
                if (name.contains("FHD", ignoreCase = true)) {
                    fullHd.offer(movie)
                }
                if (category == null) {
                    if (DOCUMENTARY_TITLE.containsMatchIn(name)) {
                        documentaries.offer(movie)
                    }
                }
            }
            Unit
        }
        7 -> {
            val onProgramFocused = slot0 as (EpgProgram, Int) -> Unit
            val focusedProgram = slot1 as MutableState<EpgProgram?>
            val rowIndex = slot2 as MutableIntState
            val program = input as EpgProgram
            // The focused program is stored before the callback, which receives the row index as
            // read at this moment.
            focusedProgram.value = program
            onProgramFocused(program, rowIndex.intValue)
            Unit
        }
        8 -> {
            val programs = slot0 as List<EpgProgram>
            val selectedIndex = slot1 as Int?
            val onProgramClick = slot2 as (EpgProgram) -> Unit
            val scope = input as LazyListScope
            // Emits one lazy item per program, each given the same selected index and click
            // handler.
            scope.items(programs) { program -> CatchupProgramItem(program, selectedIndex, onProgramClick) }
            Unit
        }
        9 -> {
            val activity = slot0 as Activity?
            val onChanged = slot1 as () -> Unit
            val brightnessState = slot2 as MutableFloatState
            // Clamps to 0.05 through 1.0, so 0 becomes 0.05 and 1.3 becomes 1.0; the attributes
            // are assigned back to the window because the window applies changed attributes when
            // they are set.
            val brightness = (input as Float).coerceIn(0.05f, 1.0f)
            brightnessState.floatValue = brightness
            activity?.window?.let { window ->
                window.attributes = activity.window?.attributes?.apply {
                    screenBrightness = brightness
                }
            }
            onChanged()
            Unit
        }
        10 -> {
            val onSelect = slot0 as (Any?) -> Unit
            val expanded = slot1 as MutableState<Boolean>
            val mapper = slot2 as State<(Int) -> Any?>
            val index = input as Int
            // The menu collapses first, and the mapper is read at invoke time so the latest index
            // mapping decides what is selected.
            expanded.value = false
            onSelect(mapper.value(index))
            Unit
        }
        11 -> {
            val rows = slot0 as TvSettingsRows
            val key = slot1 as String
            val action = slot2 as State<() -> Unit>
            val scope = input as DisposableEffectScope
            // The lambda reads action.value on each run, so the newest action is used; a repeated
            // key overwrites the entry, and disposal removes it.
            rows.actions[key] = { action.value() }
            scope.onDispose { rows.actions.remove(key) }
        }
        else -> {
            val lifecycle = slot0 as Lifecycle
            val state = slot1 as MutableState<Boolean>
            val context = slot2 as Context
            val scope = input as DisposableEffectScope
            // resumedOnce belongs to this effect, so the first ON_RESUME after registration is
            // skipped and only later resumes refresh the VPN consent state; the observer is
            // removed on dispose.
            var resumedOnce = false
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    if (resumedOnce) {
                        refreshManagedVpnConsent(context, state)
                    } else {
                        resumedOnce = true
                    }
                }
            }
            lifecycle.addObserver(observer)
            scope.onDispose { lifecycle.removeObserver(observer) }
        }
    }
}
